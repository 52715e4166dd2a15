/*
 * Builds the IMAGE component for SplashAdStyle. It pairs an image view creator carrying
 * DefaultImagePresenter with an image adapter on the STYLE executor and SplashAdListener, the
 * listener all three splash suppliers share. Each get call delegates to createRenderer, which
 * builds a new component.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.SplashAdListener;
import com.dalsaria.euthenia.ui.style.image.DefaultImagePresenter;
import com.dalsaria.euthenia.ui.style.image.ImageAdAdapter;
import com.dalsaria.euthenia.ui.style.image.ImageAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class SplashImageSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final SplashAdStyle owner;

    SplashImageSupplier(SplashAdStyle owner) {
        this.owner = owner;
    }

    public AdComponent createRenderer() {
        ImageAdViewCreator builder = new ImageAdViewCreator();
        // The presenter is attached before the component is built, so the creator already holds
        // it.
        builder.setPresenter(new DefaultImagePresenter());
        return new AdComponent(
                new SplashAdListener(),
                new ImageAdAdapter(ExecutorProvider.STYLE),
                builder
        );
    }

    @Override
    public Object get() {
        // get is what the LazyValue wrapper calls to obtain the component.
        return createRenderer();
    }
}
