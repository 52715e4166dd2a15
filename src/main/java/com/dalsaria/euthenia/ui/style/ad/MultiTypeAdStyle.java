/*
 * A style covering image, gif and video ads. Its constructor registers one factory for each of
 * those three types, and all three components share MultiTypeAdListener. An ad of any other type,
 * or with no type, has no factory and fails when bound.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;

import com.dalsaria.euthenia.core.base.config.Criteria;
import com.dalsaria.euthenia.core.base.slot.model.AdSlot;
import com.dalsaria.euthenia.core.data.ad.model.AdType;
import com.dalsaria.euthenia.util.function.LazyValue;

/**
 * Describe: 多种类型的广告
 */
public class MultiTypeAdStyle extends DefaultAdStyle {

    public MultiTypeAdStyle(Context context, Criteria criteria, AdSlot adSlot) {
        super(context, criteria, adSlot);
        initFactories();
    }

    private void initFactories() {
        // The three registrations use distinct type keys, so none replaces another in the factory
        // map.
        putFactory(AdType.IMAGE.getValue(), new LazyValue(new MultiImageSupplier(this)));
        putFactory(AdType.IMAGE_GIF.getValue(), new LazyValue(new MultiGifSupplier(this)));
        putFactory(AdType.VIDEO.getValue(), new LazyValue(new MultiVideoSupplier(this)));
    }

}
