/*
 * Supplies the type lookup for every concrete style: it reads the ad's own type and falls back to
 * the UNKNOWN value when the ad has none. When built from an Activity, it also runs activity
 * setup. It registers no factories, so binding any ad with this class alone throws.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.app.Activity;
import android.content.Context;

import com.dalsaria.euthenia.core.base.config.Criteria;
import com.dalsaria.euthenia.core.base.slot.model.AdSlot;
import com.dalsaria.euthenia.core.data.ad.model.AdInfo;
import com.dalsaria.euthenia.core.data.ad.model.AdType;
import com.dalsaria.euthenia.util.ActivityUtil;

/**
 * Describe:广告风格，按 AdInfo 中的类型区分，默认 UNKNOWN
 */
public class DefaultAdStyle extends BaseAdStyle {

    public DefaultAdStyle(Context context, Criteria criteria, AdSlot adSlot) {
        super(context, criteria, adSlot);
        // Only an Activity context is set up. Any other context, such as an application context,
        // skips this step.
        if (context instanceof Activity) {
            ActivityUtil.setup((Activity) context);
        }
    }

    @Override
    protected int getAdType(AdInfo adInfo) {
        // An ad without a type yields AdType.UNKNOWN's value. None of the styles here registers
        // that value, so bindData throws for it.
        return adInfo.getType().orElse(AdType.UNKNOWN.getValue());
    }


}
