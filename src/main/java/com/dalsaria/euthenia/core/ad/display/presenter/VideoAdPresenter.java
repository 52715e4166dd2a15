/*
 * Runs the countdown for a video ad from the player's actual playback position rather than a fixed
 * decrement. bind takes the child view tagged "ad_video" as the player, reads the duration and
 * posts the first tick on the main-thread handler. Each tick derives the remaining seconds as
 * duration minus played seconds, writes them into the ad data and refreshes the view through
 * updateView. Ticking ends after the finish callback or after the tick count overruns 1.5 times
 * the duration; clear removes any pending tick.
 */
package com.dalsaria.euthenia.core.ad.display.presenter;

import android.view.View;

import com.dalsaria.euthenia.core.ad.common.Criteria;
import com.dalsaria.euthenia.core.ad.common.listener.AdListener;
import com.dalsaria.euthenia.core.ad.common.listener.AdListenerHolder;
import com.dalsaria.euthenia.core.ad.model.AdSlotData;
import com.dalsaria.euthenia.core.data.model.entity.AdSlotConfig;
import com.dalsaria.euthenia.core.data.thread.executor.MainThread;
import com.dalsaria.euthenia.ui.view.AdView;
import com.dalsaria.euthenia.ui.view.VideoAdView;
import com.dalsaria.euthenia.util.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 视频展示调和类
 */
public class VideoAdPresenter extends BaseAdPresenter {
    private final static String className = VideoAdPresenter.class.getSimpleName();
    protected int remainingSeconds;
    private int originalSeconds;
    private VideoAdView videoPlayer;
    private int tickCount;
    private int playedSeconds;

    /**
     * Ticks first, then re-posts while remaining is not negative, so the tick after remaining
     * reaches 0 finishes the ad. The finish and the overrun set remaining to -1, which ends the loop.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            onTick();
            if (remainingSeconds >= 0) {
                MainThread.handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    final void onTick() {
        AdListener adTargetListener = adListener.getListener();
        // 视频播放时间超过原本长度1.5倍
        if (tickCount++ > originalSeconds * 1.5 && adTargetListener != null) {
            adTargetListener.onFinish("video play time over 50% of originSecond after " + tickCount);
            remainingSeconds = -1;
        } else if (remainingSeconds > 0) {
            AdView view = (AdView) getView();
            // A missing view leaves remaining unchanged, so the runnable keeps reposting until the
            // view is back or the overrun branch fires.
            if (view == null) {
                return;
            }
            try {
                if (null != videoPlayer) {
                    // Milliseconds are rounded to whole seconds, e.g. 4600 ms gives 5; without a
                    // player, playedSeconds keeps its last value.
                    playedSeconds = Math.round((float) videoPlayer.getCurrentPosition()
                            / 1000);
                }
                remainingSeconds = originalSeconds - playedSeconds;
                adInfo.setPosition(remainingSeconds);
                updateView(view, adInfo);
            } catch (Throwable e) {
                if (adTargetListener != null) {
                    adTargetListener.onError(e);
                }
            }
        } else {
            adInfo.setPosition(0);
            if (adTargetListener != null) {
                Logger.info(className,
                        "onTargetCountDownTrigger second <0  and null !=onAdTargetListener 222222");
                adTargetListener.onFinish("Auto finish after " + originalSeconds + " seconds.");
            }
            remainingSeconds = -1;
        }
    }

    @Override
    public void clear() {
        super.clear();
        MainThread.handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void display(View view, AdSlotData adInfo) {
        updateView((AdView) view, adInfo);
    }

    @Override
    public void bind(AdListenerHolder adHolder, AdSlotData adInfo, WeakReference ref) {
        super.bind(adHolder, adInfo, ref);
        AdView view = (AdView) ref.get();
        // The reference must still hold an AdView here; findViewWithTag returns null when no child
        // carries the tag, leaving the player null.
        this.videoPlayer = (VideoAdView) view.findViewWithTag("ad_video");
        originalSeconds = adInfo.getInfo().getTimeInfo().getDuration(0);
        remainingSeconds = originalSeconds;
        if (originalSeconds > 0) {
            MainThread.handler.postDelayed(countdownRunnable, 0);
        }
    }

    public void updateView(AdView view, AdSlotData adData) {

        final AdSlotConfig adConfig = adData.getInfo().getConfig();
        final Integer displayStyle = adConfig.getAdType();

        // 剩余秒数大于0，播放中，非屏保和暂停广告，展示时间
        if (adData.getPosition() > 0 && (displayStyle != Criteria.SCREEN_SAVER.getCode() && displayStyle != Criteria.VIDEO_PAUSE.getCode())) {
            view.setTime(adData.getPosition());
        }
        // Skip handling needs a video skip delay; when it is null the whole check is passed over.
        // The duration compared here comes from the slot config, while the countdown uses the
        // item's time info.
        if ((displayStyle == Criteria.SPLASH.getCode() || displayStyle == Criteria.VIDEO_PRE.getCode()) && adConfig.getVideoSkipDelay() != null
                && (adConfig.getDuration(0) - adConfig.getVideoSkipDelay()) >= adData.getPosition()) {
            if (view.isSkippable()) {
                adListener.setSkippable(true);
                view.setSkipAdVisible(View.VISIBLE);
                view.invalidate();
            } else {
                adListener.setSkippable(false);
                view.setSkipAdVisible(View.INVISIBLE);
            }
        }
        // 1代表需要隐藏
        view.setAdTagHideEnable(adConfig.getAdTagHide() == 1);
        // Focus follows the same rule as the image presenter: splash, screen saver or pre-roll,
        // and a skippable view.
        if (!(displayStyle == Criteria.SPLASH.getCode() || displayStyle == Criteria.SCREEN_SAVER.getCode() || displayStyle == Criteria.VIDEO_PRE
                .getCode()) || !view.isSkippable()) {
            view.setFocusable(false);
            view.clearFocus();
        } else {
            view.setFocusable(true);
            view.requestFocus();
        }
    }
}
