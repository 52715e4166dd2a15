/*
 * A video-overlay style that accepts image and gif ads only. Its components share
 * VideoFloatAdListener, and its gif branch binds through a countdown-based presenter. close always
 * throws an AdException. Video, untyped and other ad types have no factory and fail at bind time.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;

import com.dalsaria.euthenia.core.base.config.Criteria;
import com.dalsaria.euthenia.core.base.exception.AdException;
import com.dalsaria.euthenia.core.base.slot.model.AdSlot;
import com.dalsaria.euthenia.core.data.ad.model.AdType;
import com.dalsaria.euthenia.util.function.LazyValue;

/**
 * Describe: 视频浮层广告，支持 Image 与 Image Gif
 */
public class VideoFloatAdStyle extends DefaultAdStyle {

    public VideoFloatAdStyle(Context context, Criteria criteria, AdSlot adSlot) {
        super(context, criteria, adSlot);
        initFactories();
    }

    private void initFactories() {
        putFactory(AdType.IMAGE.getValue(), new LazyValue(new VideoFloatImageSupplier(this)));
        // VIDEO is not registered, so a video ad bound to this overlay throws the unsupported-type
        // AdException.
        putFactory(AdType.IMAGE_GIF.getValue(), new LazyValue(new VideoFloatGifSupplier(this)));
    }

    /**
     * Always throws an AdException, so callers cannot close this style through the controller.
     */
    @Override
    public void close() {
        throw new AdException("VideoFloatAd 不支持此方法");
    }
}
