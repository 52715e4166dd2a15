/*
 * A style that accepts only image ads. Its constructor registers a single IMAGE factory backed by
 * ImageStyleSupplier, so gif, video or untyped ads fail at bind time.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;

import com.dalsaria.euthenia.core.base.config.Criteria;
import com.dalsaria.euthenia.core.base.slot.model.AdSlot;
import com.dalsaria.euthenia.core.data.ad.model.AdType;
import com.dalsaria.euthenia.util.function.LazyValue;

/**
 * Describe:标准的Image
 */
public class ImageAdStyle extends DefaultAdStyle {

    public ImageAdStyle(Context context, Criteria criteria, AdSlot adSlot) {
        super(context, criteria, adSlot);
        // Registration runs after the parent constructor, so the placeholder component stays in
        // place until the first bind.
        initFactories();
    }


    private void initFactories() {
        putFactory(AdType.IMAGE.getValue(), new LazyValue(new ImageStyleSupplier(this)));
    }


}
