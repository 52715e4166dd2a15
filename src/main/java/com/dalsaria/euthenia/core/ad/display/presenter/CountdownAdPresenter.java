/*
 * Drives a once-per-second countdown on the main-thread handler for ads with a fixed duration.
 * bind stores the duration as total and remaining seconds and posts the runnable at once. Each run
 * reposts itself, reports the remaining seconds, then decrements, until a run finds zero and
 * reports finish instead. Ticks with seconds left pass the view and ad data to the subclass's
 * display; clear removes any pending run.
 */
package com.dalsaria.euthenia.core.ad.display.presenter;

import android.view.View;

import com.dalsaria.euthenia.core.ad.common.listener.AdListener;
import com.dalsaria.euthenia.core.ad.common.listener.AdListenerHolder;
import com.dalsaria.euthenia.core.ad.model.AdSlotData;
import com.dalsaria.euthenia.core.data.thread.executor.MainThread;

import java.lang.ref.WeakReference;

/**
 * <p>倒计时广告展示调和类
 *
 */
public abstract class CountdownAdPresenter extends BaseAdPresenter {

    protected final static String className = CountdownAdPresenter.class.getSimpleName();
    protected int totalSeconds;
    protected int remainingSeconds;


    /**
     * 倒计时任务，每1秒执行一次
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            if (remainingSeconds > 0) {

                // Reposting before the tick keeps the loop going even when the tick returns early
                // for a missing view; e.g. a duration of 3 ticks with 3, 2, 1 and finishes on the
                // fourth run, about three seconds after bind.
                MainThread.handler.postDelayed(countdownRunnable, 1000);
                onCountdownTick(totalSeconds, remainingSeconds);
                remainingSeconds--;
            } else {
                onCountdownTick(totalSeconds, remainingSeconds);
            }
        }
    };

    @Override
    public void clear() {
        super.clear();
        MainThread.handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void bind(AdListenerHolder adListener, AdSlotData adInfo, WeakReference weakRef) {
        super.bind(adListener, adInfo, weakRef);
        totalSeconds = adInfo.getInfo().getTimeInfo().getDuration(0);
        remainingSeconds = totalSeconds;
        // A zero or negative duration posts nothing, so no tick or finish callback ever arrives.
        if (totalSeconds > 0) {
            MainThread.handler.postDelayed(countdownRunnable, 0);
        }
    }

    /**
     * <p>时间改变.
     *
     * @param totalSeconds     the total seconds
     * @param remainingSeconds 剩余秒数
     */
    private void onCountdownTick(int totalSeconds, int remainingSeconds) {
        if (remainingSeconds > 0) {
            View view = getView();
            if (view == null) {
                return;
            }
            try {
                adInfo.setPosition(remainingSeconds);
                display(view, adInfo);
            } catch (Throwable e) {
                // Display errors go to the listener's onError instead of ending the countdown,
                // which has already been reposted.
                AdListener adTargetListener = adListener.getListener();
                if (adTargetListener != null) {
                    adTargetListener.onError(e);
                }
            }
        } else {
            adInfo.setPosition(0);
            AdListener adTargetListener = adListener.getListener();
            if (adTargetListener != null) {
                adTargetListener.onFinish("Auto finish after " + totalSeconds + " seconds.");
            }
        }
    }
}
