/*
 * Mutable, chainable description of one HTTP call: URL, GET or POST, timeouts, headers, several
 * parameter maps, cache flags, and the dispatchers that run the task and deliver callbacks.
 * execute builds a RequestTask: DirectRequestTask when the pending response is a LocalResponse,
 * otherwise one that TaskFactory picks by method. The task then runs on taskAdScheduler, and a
 * thrown exception goes to the listener on responseScheduler.
 */
package com.dalsaria.euthenia.c.b.d.a.request;

import com.dalsaria.euthenia.core.base.concurrent.dispatch.ExecutorProvider;
import com.dalsaria.euthenia.core.base.concurrent.dispatch.TaskDispatcher;
import com.dalsaria.euthenia.core.executor.ThreadPools;
import com.dalsaria.euthenia.core.base.net.client.response.LocalResponse;
import com.dalsaria.euthenia.core.base.net.client.response.PendingResponse;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {

    static final String TAG = Request.class.getSimpleName();
    public static final String METHOD_GET = "Get";
    public static final String METHOD_POST = "Post";
    /**
     * Both timeouts default to 30000 ms and the setters fall back to these for values of 0 or
     * below.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 30 * 1000;
    private boolean generalParametersEnabled = true;
    private String method = METHOD_GET;
    private String url;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = DEFAULT_READ_TIMEOUT;
    private TaskDispatcher responseScheduler = ExecutorProvider.RESPONSE_DISPATCHER;
    /**
     * Maps are created on first put, so getters return null until then; TreeMap keeps keys sorted.
     */
    private TreeMap headers;
    private TreeMap parameters;
    private TreeMap parameterJos;
    private TreeMap parameterJas;
    private TreeMap submitParameters;
    private boolean cached;
    private boolean cacheable;
    private boolean cacheOnly;
    /**
     * Used as is by the no-argument constructor; both create factories replace it.
     */
    private TaskDispatcher taskAdScheduler = ExecutorProvider.TASK_DISPATCHER;
    private PendingResponse pendingResponse;
    private RequestListener listener;

    public Request() {
    }

    private Request(String adUrl, PendingResponse pendingResponse) {
        // Runs the task on the wrapped primaryExecutor pool.
        this(adUrl, pendingResponse, ExecutorProvider.wrap(ThreadPools.primaryExecutor));
    }

    private Request(String adUrl, PendingResponse pendingResponse, TaskDispatcher executor) {
        url = adUrl;
        this.pendingResponse = pendingResponse;
        taskAdScheduler = executor;
    }

    public static Request create(String adUrl, PendingResponse pendingResponse) {
        return new Request(adUrl, pendingResponse);
    }

    public static Request create(String adUrl, PendingResponse pendingResponse, TaskDispatcher executor) {
        return new Request(adUrl, pendingResponse, executor);
    }

    public Request setConnectTimeout(int connectTimeout) {
        // Zero or negative, e.g. -5, becomes 30000.
        this.connectTimeout = connectTimeout <= 0 ? DEFAULT_CONNECT_TIMEOUT : connectTimeout;
        return this;
    }

    public Request setResponseScheduler(TaskDispatcher responseScheduler) {
        this.responseScheduler = responseScheduler;
        return this;
    }

    public Request setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public Request putHeader(String key, Object value) {
        if (headers == null) {
            headers = new TreeMap();
        }
        // Unlike putParameter, a null value is kept, stored as the string "null" by
        // String.valueOf.
        headers.put(key, String.valueOf(value));
        return this;
    }

    public Request putParameterJas(String jsoArrayName, JSONArray parameterJas) {
        // Null arrays are ignored; a repeated name replaces the earlier array.
        if (parameterJas != null) {
            if (this.parameterJas == null) {
                this.parameterJas = new TreeMap();
            }
            this.parameterJas.put(jsoArrayName, parameterJas);
        }
        return this;
    }

    public Request putParameterJos(String jsoName, JSONObject parameterJos) {
        if (parameterJos != null) {
            if (this.parameterJos == null) {
                this.parameterJos = new TreeMap();
            }
            this.parameterJos.put(jsoName, parameterJos);
        }
        return this;
    }

    public Request setCached(boolean cached) {
        this.cached = cached;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Request setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout <= 0 ? DEFAULT_READ_TIMEOUT : readTimeout;
        return this;
    }

    public Request setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Request putParameter(String key, Object value) {
        // Null values are dropped; others are stored as strings, so 5 becomes "5".
        if (value != null) {
            if (this.parameters == null) {
                this.parameters = new TreeMap();
            }
            this.parameters.put(key, String.valueOf(value));
        }
        return this;
    }
    public Request useGet() {
        method = METHOD_GET;
        return this;
    }

    public Request putSubmitParameter(String key, Object value) {
        if (value != null) {
            if (this.submitParameters == null) {
                this.submitParameters = new TreeMap();
            }
            this.submitParameters.put(key, String.valueOf(value));
        }
        return this;
    }

    public Request setGeneralParametersEnabled(boolean generalParametersEnable) {
        this.generalParametersEnabled = generalParametersEnable;
        return this;
    }

    public Request usePost() {
        method = METHOD_POST;
        return this;
    }

    public Request setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    public TaskDispatcher getResponseScheduler() {
        return responseScheduler;
    }

    public TreeMap getHeaders() {
        return headers;
    }

    public TreeMap getParameters() {
        return parameters;
    }

    public TreeMap getParameterJos() {
        return parameterJos;
    }

    public TreeMap getParameterJas() {
        return parameterJas;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public TreeMap getSubmitParameters() {
        return submitParameters;
    }

    public PendingResponse getPendingResponse() {
        return pendingResponse;
    }

    public RequestListener getListener() {
        return listener;
    }

    public void execute() {
        try {
            // Exceptions from building or starting the task are caught; onFailure is dispatched on
            // responseScheduler, and with no listener the failure is only swallowed.
            createTask().execute(taskAdScheduler);
        } catch (Throwable e) {
            if (listener != null) {
                responseScheduler.dispatch(new Runnable() {
                    public void run() {
                        listener.onFailure(e.getMessage());
                    }
                });
            }
        }
    }

    public RequestTask createTask() {
        // instanceof is false for a null pendingResponse, which then goes to TaskFactory.
        if (pendingResponse instanceof LocalResponse) {
            return new DirectRequestTask(this);
        }
        // method is "Get" or "Post" unless setMethod stored another string.
        return (RequestTask) TaskFactory.getInstance().forMethod(method).create(this);
    }

    public boolean isGeneralParametersEnabled() {
        return generalParametersEnabled;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    @Override
    public String toString() {
        // Cache flags and responseScheduler are not included.
        return "XRequest{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", headers=" + headers +
                ", generalParametersEnable=" + generalParametersEnabled +
                ", parameters=" + parameters +
                ", parameterJos=" + parameterJos +
                ", parameterJas=" + parameterJas +
                ", submitParameters=" + submitParameters +
                ", taskAdScheduler=" + taskAdScheduler +
                ", pendingResponse=" + pendingResponse +
                ", listener=" + listener +
                '}';
    }
}
