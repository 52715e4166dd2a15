/*
 * The view creator of the placeholder component. It produces no view, refuses every bind and has
 * nothing to release on recycle, so it renders nothing.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.view.View;

import com.dalsaria.euthenia.core.base.config.view.BaseAdViewCreator;
import com.dalsaria.euthenia.core.ad.model.AdSlotData;

class NullAdView extends BaseAdViewCreator {

    @Override
    protected boolean canBind(View adView, AdSlotData adSlotData) {
        // Refusing every bind keeps the placeholder from attaching ad data to any view.
        return false;
    }

    @Override
    public View createView(Context context) {
        // A null view means no ad content exists until bindData installs a real component.
        return null;
    }

    @Override
    public void recycleView(View adView) {
        // Nothing to do.
    }
}
