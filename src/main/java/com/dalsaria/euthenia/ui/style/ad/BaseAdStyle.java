/*
 * Picks the rendering component for an ad at bind time. Subclasses register one lazy factory per
 * integer ad type through putFactory. bindData then asks getAdType for the incoming ad's type,
 * looks up the factory and installs the component it yields with setAdComponent. Until the first
 * bind, the controller holds a placeholder component built from a listener and a view creator that
 * do nothing, plus an adapter on the BASE executor.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.util.SparseArray;

import com.dalsaria.euthenia.core.base.config.Criteria;
import com.dalsaria.euthenia.core.base.exception.AdException;
import com.dalsaria.euthenia.core.base.slot.model.AdSlot;
import com.dalsaria.euthenia.core.data.ad.model.AdInfo;
import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.AdController;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.component.DefaultAdComponent;
import com.dalsaria.euthenia.util.function.LazyValue;

/**
 * Describe:所有style的基类
 */
public abstract class BaseAdStyle extends AdController {

    /**
     * Maps an ad type value to its LazyValue factory. It is created on the first putFactory call,
     * so it stays null for a style that registers nothing. Registering the same type again
     * replaces the earlier factory.
     */
    private SparseArray factories;

    public BaseAdStyle(Context context, Criteria criteria, AdSlot adSlot) {
        // The placeholder's view creator creates null views and refuses every bind, so nothing
        // renders until bindData swaps in a real component.
        super(context, criteria, adSlot,
                new DefaultAdComponent(
                        new NoOpListener(),
                        new ExecutorCallAdapter(ExecutorProvider.BASE),
                        new NullAdView()
                )
        );
    }

    /**
     * Returns the key that bindData looks up in the factory map, so it must match a value passed
     * to putFactory.
     */
    protected abstract int getAdType(AdInfo adInfo);

    /**
     * Returns this so registrations can be chained.
     */
    public BaseAdStyle putFactory(int adType, LazyValue factory) {
        if (factories == null) {
            factories = new SparseArray();
        }
        factories.put(adType, factory);
        return this;
    }

    @Override
    protected void bindData(AdInfo data) {
        // The parent binding runs before the type lookup, so an unsupported type throws only after
        // that binding.
        super.bindData(data);
        int adType = getAdType(data);
        LazyValue factory = null;
        if (factories != null) {
            factory = (LazyValue) factories.get(adType);
        }
        // Covers both an empty map and an unregistered type. For example, a style that registered
        // only IMAGE and receives a VIDEO ad throws here.
        if (factory == null) {
            throw new AdException(
                    "This version(" + DalsariaAdManager.getInstance().getVersion()
                            + ") does not support " + adType + " type."
            );
        }
        setAdComponent((AdComponent) factory.get());
    }
}
