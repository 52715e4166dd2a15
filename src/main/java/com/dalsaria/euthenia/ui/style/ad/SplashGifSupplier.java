/*
 * Builds the IMAGE_GIF component for SplashAdStyle. It pairs a gif view creator carrying
 * ImageAdPresenter with a gif adapter on the STYLE executor and SplashAdListener. Each get call
 * delegates to createRenderer, which builds a new component for bindData to install on the splash
 * controller.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.ad.display.presenter.ImageAdPresenter;
import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.SplashAdListener;
import com.dalsaria.euthenia.ui.style.gif.GifAdAdapter;
import com.dalsaria.euthenia.ui.style.gif.GifAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class SplashGifSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final SplashAdStyle owner;

    SplashGifSupplier(SplashAdStyle owner) {
        this.owner = owner;
    }

    public AdComponent createRenderer() {
        GifAdViewCreator builder = new GifAdViewCreator();
        // This is the same presenter class the multi-type gif supplier uses.
        builder.setPresenter(new ImageAdPresenter());
        return new AdComponent(
                new SplashAdListener(),
                new GifAdAdapter(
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
