/*
 * Wraps one AsyncHttpClient in a lazily created singleton for the data managers.
 * requestWithMethodAndURLPath prefixes the path with the API host from ServerEnvConfig, then
 * requestWithMethodAndAbsoluteURL copies the params and picks the HTTP verb. Downloads take the
 * same route with a file handler. setCookie sets a header on the shared client, so it rides along
 * with requests sent after it.
 */
package com.cytavel.evvivio.request;

import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.module.config.local.impl.ServerEnvConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * The one HTTP client of the data managers. Paths are relative to the app's API host; the
 * session cookie from sign-in goes with every later request.
 */
public class NetworkAdapter {

    private static NetworkAdapter sharedAdapter;

    private AsyncHttpClient client = new AsyncHttpClient();

    synchronized public static NetworkAdapter sharedAdapter() {
        if (sharedAdapter == null) {
            sharedAdapter = new NetworkAdapter();
        }
        return sharedAdapter;
    }

    public void setCookie(String cookie) {
        // The header is set on the shared client, so it affects every later request from any
        // caller of the adapter.
        client.addHeader("Cookie", cookie);
    }

    public void requestWithMethodAndURLPath(String method, String path, Map<String, Object> params, AsyncHttpResponseHandler handler) {
        String host = ServerEnvConfig.getInstance(DataManager.sharedManager().getContext()).getApiHost();
        // Plain concatenation adds or removes no slash: a host ending in "/" plus "v2/posts" gives
        // ".../v2/posts".
        requestWithMethodAndAbsoluteURL(method, host + path, params, handler);
    }

    public void requestWithMethodAndAbsoluteURL(String method, String url, Map<String, Object> params, AsyncHttpResponseHandler handler) {
        // A null params map sends an empty parameter set.
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                requestParams.put(param.getKey(), param.getValue());
            }
        }
        // The method is compared case-sensitively, so "post" or any other unmatched string falls
        // through to GET.
        if (method.equals("POST")) {
            client.post(url, requestParams, handler);
        } else if (method.equals("PUT")) {
            client.put(url, requestParams, handler);
        } else if (method.equals("DELETE")) {
            client.delete(url, requestParams, handler);
        } else {
            client.get(url, requestParams, handler);
        }
    }

    public void downloadFileWithURL(String method, String url, Map<String, Object> params, FileAsyncHttpResponseHandler handler) {
        requestWithMethodAndAbsoluteURL(method, url, params, handler);
    }
}
