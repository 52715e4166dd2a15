package com.dalsaria.euthenia.ui.style.ad;

import com.dalsaria.euthenia.core.data.executor.provider.ExecutorProvider;
import com.dalsaria.euthenia.ui.component.AdComponent;
import com.dalsaria.euthenia.ui.listener.ImageAdListener;
import com.dalsaria.euthenia.ui.style.image.DefaultImagePresenter;
import com.dalsaria.euthenia.ui.style.image.ImageAdAdapter;
import com.dalsaria.euthenia.ui.style.image.ImageAdViewCreator;
import com.dalsaria.euthenia.util.function.ValueSupplier;

class ImageStyleSupplier implements ValueSupplier {
    /**
     * The style that registered this supplier.
     */
    final ImageAdStyle owner;

    ImageStyleSupplier(ImageAdStyle owner) {
        this.owner = owner;
    }

    /**
     * Builds the IMAGE component for ImageAdStyle. It pairs an image view creator carrying
     * DefaultImagePresenter with an image adapter on the STYLE executor and ImageAdListener. Each
     * get call delegates to createRenderer, which builds a new component that bindData then
     * installs.
     */
    public AdComponent createRenderer() {
        ImageAdViewCreator builder = new ImageAdViewCreator();
        // The presenter is attached before the component is built, so the creator already holds it
        // when the component receives it.
        builder.setPresenter(new DefaultImagePresenter());
        return new AdComponent(
                new ImageAdListener(),
                new ImageAdAdapter(ExecutorProvider.STYLE),
                builder
        );
    }

    @Override
    public Object get() {
        // get is what the LazyValue wrapper calls to obtain the component.
        return createRenderer();
    }
}
