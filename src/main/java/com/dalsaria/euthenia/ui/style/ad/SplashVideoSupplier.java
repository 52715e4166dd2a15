/*
 * Builds the VIDEO component for SplashAdStyle. It pairs a video view creator with a video adapter
 * on the STYLE executor and SplashAdListener. Its presenter is a SplashVideoHolder that keeps a
 * reference back to this supplier. Each get call delegates to createRenderer, which builds a new
 * component.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.SplashAdListener;
import com.dalsaria.euthenia.ui.style.video.VideoAdAdapter;
import com.dalsaria.euthenia.ui.style.video.VideoAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class SplashVideoSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final SplashAdStyle owner;

    SplashVideoSupplier(SplashAdStyle owner) {
        this.owner = owner;
    }

    public AdComponent createRenderer() {
        VideoAdViewCreator builder = new VideoAdViewCreator();
        // A new holder is built for each component, and each holder points back to this one
        // supplier.
        builder.setPresenter(new SplashVideoHolder(this));
        return new AdComponent(
                new SplashAdListener(),
                new VideoAdAdapter(
                        ExecutorProvider.STYLE
                ),
                builder
        );
    }

    @Override
    public Object get() {
        // get is what the LazyValue wrapper calls to obtain the component.
        return createRenderer();
    }
}
