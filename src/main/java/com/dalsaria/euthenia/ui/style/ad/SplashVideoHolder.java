/*
 * A VideoAdPresenter subclass that adds only a reference to the SplashVideoSupplier that created
 * it.
 */
package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.ad.display.presenter.VideoAdPresenter;

class SplashVideoHolder extends VideoAdPresenter {
    final SplashVideoSupplier owner;

    SplashVideoHolder(SplashVideoSupplier owner) {
        this.owner = owner;
    }

}
