/*
 * Builds the VIDEO component for MultiTypeAdStyle. It pairs a video view creator carrying
 * VideoAdPresenter with a video adapter on the STYLE executor and MultiTypeAdListener. Each get
 * call delegates to createRenderer, which builds a new component for bindData to install.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.ad.display.presenter.VideoAdPresenter;
import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.MultiTypeAdListener;
import com.dalsaria.euthenia.ui.style.video.VideoAdAdapter;
import com.dalsaria.euthenia.ui.style.video.VideoAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class MultiVideoSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final MultiTypeAdStyle owner;

    MultiVideoSupplier(MultiTypeAdStyle owner) {
        this.owner = owner;
    }

    public AdComponent createRenderer() {
        VideoAdViewCreator builder = new VideoAdViewCreator();
        // This uses the plain VideoAdPresenter, whereas the splash style attaches its own
        // VideoAdPresenter subclass, SplashVideoHolder.
        builder.setPresenter(new VideoAdPresenter());
        return new AdComponent(
                new MultiTypeAdListener(),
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
