/*
 * Passes an ad item only while the current wall-clock time lies between its start and end times.
 */
package com.dalsaria.euthenia.core.ad.display.condition.impl;

import com.dalsaria.euthenia.core.ad.display.condition.AdCondition;
import com.dalsaria.euthenia.core.data.model.entity.AdItem;

/**
 * 时间条件
 */
public class TimeWindowCondition extends AdCondition {
    public TimeWindowCondition() {
    }

    public boolean isWithinTimeRange(AdItem info) {
        long currMillis;
        long startTimeMillis;
        long endTimeMillis;

        currMillis = System.currentTimeMillis();
        startTimeMillis = info.getTimeInfo().getStartTime(0L);
        endTimeMillis = info.getTimeInfo().getEndTime(0L);

        // Both ends count as inside, e.g. start 1000, end 2000 and now 2000 passes.
        if (currMillis >= startTimeMillis && currMillis <= endTimeMillis) {
            return true;
        }

        return false;
    }

    @Override
    public boolean test(Object data) {
        // The data must be an AdItem; any other type throws ClassCastException.
        return isWithinTimeRange((AdItem) data);
    }
}
