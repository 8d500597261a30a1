/*
 * Adds to the platform WebView a plain WebChromeClient installed at construction, a cached
 * BaseWebViewClient returned by getWebViewClient, and a public destroyed flag set just before
 * platform teardown.
 */
package com.cytavel.evvivio.module.base.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cytavel.evvivio.module.base.webview.client.BaseWebViewClient;

/**
 * 基础WebView实现
 */
public class BaseWebView extends WebView {

    private BaseWebViewClient client;

    public boolean destroyed = false;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * Only calls that resolve to this overload record the client, so a client set through the
     * inherited WebViewClient setter leaves the cached field unchanged.
     */
    public void setWebViewClient(BaseWebViewClient client) {
        super.setWebViewClient(client);
        this.client = client;
    }

    public BaseWebViewClient getWebViewClient() {
        return client;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
