/*
 * Holds one ad item with its loaded bitmap, callback and current countdown position, which the
 * presenters overwrite with the remaining seconds on each tick.
 */
package com.dalsaria.euthenia.core.ad.model;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.core.ad.common.AdCallback;
import com.dalsaria.euthenia.core.data.model.entity.AdItem;

import java.io.Serializable;

public class AdSlotData implements Serializable {
    private Bitmap bitmap;
    private AdItem info;
    private AdCallback callback;
    /**
     * Stays -1 until the first tick writes a value; presenters set 0 on finish.
     */
    private int position = -1;

    public AdSlotData(AdItem adItem) {
        this.info = adItem;
    }

    public AdItem getInfo() {
        return info;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so an earlier bitmap is kept.
        if (null != bitmap) {
            this.bitmap = bitmap;
        }
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public AdCallback getCallback() {
        return callback;
    }

    public int getPosition() {
        return position;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
