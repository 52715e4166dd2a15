/*
 * The splash screen style. It registers image, gif and video factories whose components share
 * SplashAdListener. It also overrides setParentView and close to always throw, so a caller must
 * not use those calls on a splash ad. Untyped ads and ad types without a factory fail at bind
 * time.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.dalsaria.euthenia.core.base.config.Criteria;
import com.dalsaria.euthenia.core.base.exception.AdException;
import com.dalsaria.euthenia.core.base.slot.model.AdSlot;
import com.dalsaria.euthenia.core.data.ad.model.AdType;
import com.dalsaria.euthenia.util.function.LazyValue;

/**
 * Describe: 开屏
 */
public class SplashAdStyle extends DefaultAdStyle {

    public SplashAdStyle(Context context, Criteria criteria, AdSlot adSlot) {
        super(context, criteria, adSlot);
        initFactories();
    }

    private void initFactories() {
        // Each type has its own supplier, and the video one attaches a splash-specific presenter.
        putFactory(AdType.IMAGE.getValue(), new LazyValue(new SplashImageSupplier(this)));
        putFactory(AdType.IMAGE_GIF.getValue(), new LazyValue(new SplashGifSupplier(this)));
        putFactory(AdType.VIDEO.getValue(), new LazyValue(new SplashVideoSupplier(this)));
    }


    /**
     * Always throws an AdException, so splash ads do not accept a parent container through this
     * call.
     */
    @Override
    public void setParentView(ViewGroup parentContainer) {
        throw new AdException("Splash 不支持此方法");
    }



    /**
     * Always throws an AdException, so a splash ad cannot be closed through the controller.
     */
    @Override
    public void close() {
        throw new AdException("Splash 不支持此方法");
    }
}
