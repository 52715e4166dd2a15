/*
 * Passes a batch to ResultUploader and logs any Throwable, so an upload failure never propagates
 * into PendingAdQueue's worker thread.
 */
package com.dalsaria.euthenia.c.b.d.a.queue;

import com.dalsaria.euthenia.core.ad.upload.result.ResultUploader;
import com.dalsaria.euthenia.ui.base.BaseComponent;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.List;

/**
 * The type Result sender.
 */
public class ResultSender extends BaseComponent {

    private static final String TAG = ResultSender.class.getSimpleName();
    private ResultUploader uploader = new ResultUploader();

    /**
     * Upload.
     *
     * @param pending the pending
     */
    public void upload(List pending) {
        try {
            uploader.upload(pending);
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }

    }

}
