/*
 * A listener whose onBind ignores its arguments; BaseAdStyle uses it in the placeholder component
 * that precedes the first real bind.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.view.View;

import com.dalsaria.euthenia.core.ad.model.AdSlotData;
import com.dalsaria.euthenia.ui.listener.AdViewListener;

class NoOpListener implements AdViewListener {

    @Override
    public void onBind(View adView, AdSlotData adSlotData) {
        // Nothing to do.
    }
}
