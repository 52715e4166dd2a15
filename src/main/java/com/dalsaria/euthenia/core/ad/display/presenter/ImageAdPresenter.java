/*
 * Updates an image ad view on every countdown tick, choosing by the configured ad type what to
 * show: the remaining seconds, a screen-saver fade, the skip control once the skip delay has
 * passed, and whether the view takes focus.
 */
package com.dalsaria.euthenia.core.ad.display.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.core.ad.common.Criteria;
import com.dalsaria.euthenia.core.ad.model.AdSlotData;
import com.dalsaria.euthenia.core.data.model.entity.AdSlotConfig;
import com.dalsaria.euthenia.ui.style.image.ImageAdStyleView;
import com.dalsaria.euthenia.ui.view.AdView;

/**
 * 图片展示调和类
 */
public class ImageAdPresenter extends CountdownAdPresenter {

    @Override
    public void display(View view, AdSlotData adData) {
        updateView((AdView) view, adData);
    }

    public void updateView(AdView view, AdSlotData adData) {

        final AdSlotConfig adConfig = adData.getInfo().getConfig();
        final Integer displayStyle = adConfig.getAdType();
        // Screen saver, video pause and video float ads never show the remaining time.
        final boolean hidesTime = displayStyle == Criteria.SCREEN_SAVER.getCode()
                || displayStyle == Criteria.VIDEO_PAUSE.getCode()
                || displayStyle == Criteria.VIDEO_FLOAT.getCode();

        // 屏保在初始计数时透明，到指定秒数时恢复不透明
        if (!hidesTime) {
            view.setTime(adData.getPosition());
        } else if (displayStyle == Criteria.SCREEN_SAVER.getCode()) {
            // A screen saver is transparent on the first tick (the full duration left) and turns
            // opaque when the remaining seconds equal fadeInSecond.
            if (adData.getPosition() == adConfig.getDuration(0)) {
                setViewAlpha((AdView) view, 0f);
            } else if (adData.getPosition() == adConfig.getFadeInSecond()) {
                setViewAlpha((AdView) view, 1f);
            }
        }

        // 开屏和前贴广告，剩余时间达到可跳过秒数后可跳过
        if ((displayStyle == Criteria.SPLASH.getCode() || displayStyle == Criteria.VIDEO_PRE.getCode())
                && (adConfig.getDuration(0) - adConfig.getSkipDelay(0)) >= adData.getPosition()) {
            // For example, with a duration of 5 and a skip delay of 3, this is reached once 2 or
            // fewer seconds remain; view.isSkippable() then decides both the button and the
            // listener's skippable flag.
            if (view.isSkippable()) {
                adListener.setSkippable(true);
                view.setSkipAdVisible(View.VISIBLE);
                view.invalidate();
            } else {
                adListener.setSkippable(false);
                view.setSkipAdVisible(View.INVISIBLE);
            }
        }
        // The view takes focus only for splash, screen saver and pre-roll ads whose view reports
        // itself skippable; every other case drops focus.
        if (!(displayStyle == Criteria.SPLASH.getCode() || displayStyle == Criteria.SCREEN_SAVER.getCode()
                || displayStyle == Criteria.VIDEO_PRE.getCode())
                || !view.isSkippable()) {
            view.setFocusable(false);
            view.clearFocus();
        } else {
            view.setFocusable(true);
            view.requestFocus();
        }
    }

    /**
     * Fades over 1000 ms, the same as the tick interval. The view must be an ImageAdStyleView,
     * otherwise the cast throws, and when called from a tick that error reaches the listener's
     * onError.
     */
    private void setViewAlpha(AdView view, float alpha) {
        // 渐变设置文字、图标和图片的透明度
        TextView tv = view.getAdTextTv();
        if (tv != null) {
            tv.animate().alpha(alpha).setDuration(1000);
        }
        ImageView image = view.getAppIconView();
        if (image != null) {
            image.animate().alpha(alpha).setDuration(1000);
        }
        ((ImageAdStyleView)view).getAdImageView().animate().alpha(alpha).setDuration(1000);

    }
}
