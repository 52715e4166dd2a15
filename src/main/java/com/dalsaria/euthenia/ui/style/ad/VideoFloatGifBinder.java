/*
 * The gif presenter for the video-overlay style. It extends CountdownAdPresenter and routes the
 * generic bind call into an overload typed for gif views and gif data.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.view.View;

import com.dalsaria.euthenia.core.ad.model.AdSlotData;
import com.dalsaria.euthenia.core.ad.display.presenter.CountdownAdPresenter;
import com.dalsaria.euthenia.ui.style.gif.GifAdData;
import com.dalsaria.euthenia.ui.style.gif.GifAdView;

class VideoFloatGifBinder extends CountdownAdPresenter {
    final VideoFloatGifSupplier owner;

    VideoFloatGifBinder(VideoFloatGifSupplier owner) {
        this.owner = owner;
    }


    @Override
    public void bindView(View adView, AdSlotData adSlotData) {
        // The casts select the typed overload below. A view that is not a GifAdView, or data that
        // is not GifAdData, throws ClassCastException here.
        bindView((GifAdView) adView, (GifAdData) adSlotData);
    }

    public void bindView(GifAdView adView,
                         GifAdData adSlotData) {
    }
}
