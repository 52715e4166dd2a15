/*
 * Builds the IMAGE component for VideoFloatAdStyle. It pairs an image view creator carrying
 * DefaultImagePresenter with an image adapter on the STYLE executor and VideoFloatAdListener, the
 * listener the overlay's gif component also uses. Each get call delegates to createRenderer, which
 * builds a new component for bindData to install.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.VideoFloatAdListener;
import com.dalsaria.euthenia.ui.style.image.DefaultImagePresenter;
import com.dalsaria.euthenia.ui.style.image.ImageAdAdapter;
import com.dalsaria.euthenia.ui.style.image.ImageAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class VideoFloatImageSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final VideoFloatAdStyle owner;

    VideoFloatImageSupplier(VideoFloatAdStyle owner) {
        this.owner = owner;
    }

    public AdComponent createRenderer() {
        ImageAdViewCreator builder = new ImageAdViewCreator();
        // Overlay images use the same DefaultImagePresenter as the standard, multi-type and splash
        // image suppliers; only the listener differs.
        builder.setPresenter(new DefaultImagePresenter());
        return new AdComponent(
                new VideoFloatAdListener(),
                new ImageAdAdapter(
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
