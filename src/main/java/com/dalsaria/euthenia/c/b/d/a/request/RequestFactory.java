/*
 * Builds requests through an instance rather than the static Request.create. The two-argument form
 * runs on the wrapped primary pool, the three-argument form on the given dispatcher.
 */
package com.dalsaria.euthenia.c.b.d.a.request;

import com.dalsaria.euthenia.core.base.concurrent.dispatch.TaskDispatcher;
import com.dalsaria.euthenia.core.base.net.client.response.PendingResponse;

public class RequestFactory {

    public Request newRequest(String adUrl, PendingResponse pendingResponse) {
        return Request.create(adUrl, pendingResponse);
    }

    public Request newRequest(String adUrl, PendingResponse pendingResponse, TaskDispatcher executor) {
        return Request.create(adUrl, pendingResponse, executor);
    }
}
