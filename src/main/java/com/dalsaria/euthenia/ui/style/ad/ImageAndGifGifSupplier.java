/*
 * Builds the gif rendering component for ImageGifAdStyle. It pairs a gif view creator with a gif
 * adapter on the STYLE executor and the listener shared with the image branch of that style. Each
 * get call delegates to createRenderer, which builds a new component.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.ImageGifAdListener;
import com.dalsaria.euthenia.ui.style.gif.GifAdAdapter;
import com.dalsaria.euthenia.ui.style.gif.GifAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class ImageAndGifGifSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final ImageGifAdStyle owner;

    ImageAndGifGifSupplier(ImageGifAdStyle owner) {
        this.owner = owner;
    }

    public AdComponent createRenderer() {
        // This creator gets no presenter, unlike the gif suppliers of the multi-type and splash
        // styles, which set ImageAdPresenter.
        GifAdViewCreator builder = new GifAdViewCreator();
        return new AdComponent(
                new ImageGifAdListener(),
                new GifAdAdapter(
                        ExecutorProvider.STYLE
                ),
                builder
        );
    }

    @Override
    public Object get() {
        // get is what the LazyValue wrapper calls to obtain the component handed to
        // setAdComponent.
        return createRenderer();
    }
}
