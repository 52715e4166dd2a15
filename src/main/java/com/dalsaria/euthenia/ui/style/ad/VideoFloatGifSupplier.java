/*
 * Builds the IMAGE_GIF component for VideoFloatAdStyle. It pairs a gif view creator carrying a
 * VideoFloatGifBinder with a gif adapter on the STYLE executor and VideoFloatAdListener. Each get
 * call delegates to createRenderer, which builds a new component and a new binder.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.VideoFloatAdListener;
import com.dalsaria.euthenia.ui.style.gif.GifAdAdapter;
import com.dalsaria.euthenia.ui.style.gif.GifAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class VideoFloatGifSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final VideoFloatAdStyle owner;

    VideoFloatGifSupplier(VideoFloatAdStyle owner) {
        this.owner = owner;
    }

    public AdComponent createRenderer() {
        GifAdViewCreator builder = new GifAdViewCreator();
        // The binder's bindView casts to GifAdView and GifAdData, so it only works with this gif
        // creator and adapter.
        builder.setPresenter(new VideoFloatGifBinder(this));
        return new AdComponent(
                new VideoFloatAdListener(),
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
