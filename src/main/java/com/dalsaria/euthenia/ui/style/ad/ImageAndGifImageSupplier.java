/*
 * Builds the image rendering component for ImageGifAdStyle. It pairs an image view creator with an
 * image adapter on the STYLE executor and the listener shared with the gif branch of that style.
 * Each get call delegates to createRenderer, which builds a new component.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.ImageGifAdListener;
import com.dalsaria.euthenia.ui.style.image.ImageAdAdapter;
import com.dalsaria.euthenia.ui.style.image.ImageAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class ImageAndGifImageSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final ImageGifAdStyle owner;

    ImageAndGifImageSupplier(ImageGifAdStyle owner) {
        this.owner = owner;
    }

    public AdComponent createRenderer() {
        // No presenter is set here, unlike ImageStyleSupplier, which attaches
        // DefaultImagePresenter to the same creator type.
        ImageAdViewCreator builder = new ImageAdViewCreator();
        return new AdComponent(
                new ImageGifAdListener(),
                new ImageAdAdapter(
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
