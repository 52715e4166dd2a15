/*
 * Combines ad display predicates: subclasses test an arbitrary data object, and and/or merge
 * several conditions into one that checks them in array order and stops early. A single argument
 * is returned as is, without a wrapper.
 */
package com.dalsaria.euthenia.core.ad.display.condition;

/**
 * <p>广告符条件定义
 *
 */
public abstract class AdCondition {

    /**
     * <p>是否符合这个条件
     *
     * @param data the data
     * @return the boolean
     */
    public abstract boolean test(Object data);

    /**
     * <p>多条件and.
     *
     * @param conditions the conditions
     * @return the condition
     */
    @SafeVarargs public static AdCondition and(final AdCondition... conditions) {
        // Stops at the first failing condition; with an empty array the loop never runs, so the
        // result always passes.
        return 1 == conditions.length ? conditions[0] : new AdCondition() {
            @Override
            public boolean test(Object data) {
                for (AdCondition condition : conditions) {
                    if (!condition.test(data)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /**
     * <p>多条件or.
     *
     * @param conditions the conditions
     * @return the condition
     */
    @SafeVarargs public static AdCondition or(final AdCondition... conditions) {
        // Stops at the first passing condition; with an empty array nothing is tested, so the
        // result always fails.
        return 1 == conditions.length ? conditions[0] : new AdCondition() {
            @Override
            public boolean test(Object data) {
                for (AdCondition condition : conditions) {
                    if (condition.test(data)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

}
