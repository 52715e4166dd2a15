package com.dalsaria.euthenia.core.ad.display.presenter;

import android.view.View;

import com.dalsaria.euthenia.core.ad.common.listener.AdListenerHolder;
import com.dalsaria.euthenia.core.ad.model.AdSlotData;

import java.lang.ref.WeakReference;

/**
 * <p>广告展示调和类
 */
public abstract class BaseAdPresenter {
    /**
     * 广告展示调和类界面实体
     */
    private WeakReference viewRef;
    /**
     * 广告信息
     */
    protected AdSlotData adInfo;

    /**
     * 广告监听
     */
    protected AdListenerHolder adListener;

    /**
     * @param adInfo   广告信息实体类
     * @param viewRef  广告对应广告view
     * @param adHolder 广告事件回调
     */
    public void bind(AdListenerHolder adHolder, AdSlotData adInfo, WeakReference viewRef) {
        this.adInfo = adInfo;
        this.adListener = adHolder;
        this.viewRef = viewRef;
    }

    /**
     * <p>清除当前广告任务数据.
     */
    public void clear() {
        // viewRef is kept. Subclasses must stop any pending work that reads adInfo or adListener,
        // because both are null from here on.
        this.adListener = null;
        this.adInfo = null;
    }

    /**
     * <p>Gets view. 获取实体的view.
     *
     * @return the view
     */
    public View getView() {
        // Null both before bind and after the referenced view has been collected.
        return viewRef == null ? null : (View) viewRef.get();
    }

    /**
     * <p>当前view，按当前广告信息执行操作
     *
     * @param view   广告的视频view
     * @param adInfo 广告信息
     */
    public abstract void display(View view, AdSlotData adInfo);

}
