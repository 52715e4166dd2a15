/*
 * Sends HTTP GET requests through Apache HttpClient and returns the response body as a string.
 * DoGet adds the map's pairs, joined by BuildQuery, to the URI as a query string, runs the request
 * with fixed timeouts and keeps the body only on status 200. Both methods catch every exception
 * and return an empty string instead, so an empty result can mean a failure, a non-200 status or
 * an empty body. The class holds no state, and each DoGet call builds its own client.
 */
package com.Sdk.AsyncTask;

import com.Sdk.Tool.LogUtil;
import com.Sdk.Tool.SysUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpSendRequest {
    public String DoGet(String uri, Map params) {
        String tag = "HttpSendRequest";

        try {
            String body = null;
            // 设置参数
            if (params != null && params.size() > 0) {
                if (uri.contains("?")) {
                    uri += "&" + BuildQuery(params);
                } else {
                    uri += "?" + BuildQuery(params);
                }
            }

            // A new client is built on every call, so nothing is shared between calls. It has
            // 10000 ms to connect and 5000 ms of socket read timeout.
            HttpClient httpClient = new DefaultHttpClient();

            // 设置超时时间
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

            LogUtil.d(tag, SysUtils.getLineInfo() + "  url.toString()  " + uri);

            HttpResponse response = httpClient.execute(new HttpGet(uri));

            // Only status 200 counts as success. Any other status, other 2xx codes included,
            // yields "" exactly as a failure does.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                LogUtil.d(tag + 1, SysUtils.getLineInfo() + body);
            } else {
                LogUtil.d(tag + 2, SysUtils.getLineInfo() + "response返回空");
                body = "";
            }
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(tag + 3, SysUtils.getLineInfo() + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the pairs as name=value with "&" between them, in the map's iteration order. Only the
     * values are URL-encoded as UTF-8; names go in as they are. Example: {a:"x", b:null, c:"y&z"}
     * gives "a=x&c=y%26z".
     */
    public String BuildQuery(Map params) {
        try {
            StringBuilder builder = new StringBuilder();
            boolean hasParam = false;

            @SuppressWarnings("rawtypes")
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                @SuppressWarnings("rawtypes")
                Entry entry = (Entry) iterator.next();
                System.out.print(entry.getKey() + ": ");
                System.out.println((String) entry.getValue());
                // A non-String key or value throws here and reaches the outer catch. The whole
                // query then comes back as "", not just that pair. A null one is left out below.
                String name = (String) entry.getKey();
                String value = (String) entry.getValue();

                // 请求参数名和请求值都不为null时才增加到请求中
                if (name != null && value != null) {
                    // 在第一个请求参数之后，增加&连接符
                    if (hasParam) {
                        builder.append("&");
                    }

                    builder.append(name);
                    builder.append("=");
                    try {
                        builder.append(URLEncoder.encode(value, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        LogUtil.d("HttpSendRequest", SysUtils.getLineInfo() + value);
                    }
                    hasParam = true;
                }
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("HttpSendRequest3", SysUtils.getLineInfo() + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }
}
