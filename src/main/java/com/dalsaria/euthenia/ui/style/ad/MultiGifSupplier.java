/*
 * Builds the IMAGE_GIF component for MultiTypeAdStyle. It pairs a gif view creator carrying
 * ImageAdPresenter with a gif adapter on the STYLE executor and the listener shared by all three
 * multi-type suppliers. Each get call delegates to createRenderer, which builds a new component
 * for bindData to install.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.ad.display.presenter.ImageAdPresenter;
import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.MultiTypeAdListener;
import com.dalsaria.euthenia.ui.style.gif.GifAdAdapter;
import com.dalsaria.euthenia.ui.style.gif.GifAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class MultiGifSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final MultiTypeAdStyle owner;

    MultiGifSupplier(MultiTypeAdStyle owner) {
        this.owner = owner;
    }

    public AdComponent createRenderer() {
        GifAdViewCreator builder = new GifAdViewCreator();
        // Gifs here use the same ImageAdPresenter that the splash gif supplier attaches.
        builder.setPresenter(new ImageAdPresenter());
        return new AdComponent(
                new MultiTypeAdListener(),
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
