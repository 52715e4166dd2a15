/*
 * A style for image or gif ads. It registers IMAGE and IMAGE_GIF factories whose components share
 * ImageGifAdListener and differ in adapter and view creator. Video and untyped ads have no factory
 * and fail at bind time.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;

import com.dalsaria.euthenia.core.base.config.Criteria;
import com.dalsaria.euthenia.core.base.slot.model.AdSlot;
import com.dalsaria.euthenia.core.data.ad.model.AdType;
import com.dalsaria.euthenia.util.function.LazyValue;

/**
 * Describe:标准的Image 或 Image Gif
 */
public class ImageGifAdStyle extends DefaultAdStyle {


    public ImageGifAdStyle(Context context, Criteria criteria, AdSlot adSlot) {
        super(context, criteria, adSlot);
        initFactories();
    }


    private void initFactories() {
        // Each type gets its own supplier, so an image ad and a gif ad end up with different
        // adapters and view creators.
        putFactory(AdType.IMAGE.getValue(), new LazyValue(new ImageAndGifImageSupplier(this)));
        putFactory(AdType.IMAGE_GIF.getValue(), new LazyValue(new ImageAndGifGifSupplier(this)));
    }

}
