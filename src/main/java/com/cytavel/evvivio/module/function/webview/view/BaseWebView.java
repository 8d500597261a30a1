/*
 * WebView base that installs a plain WebChromeClient in every constructor and remembers the client
 * given to its typed setter. Subclasses and callers can then read that client back as a
 * BaseWebViewClient without casting.
 */
package com.cytavel.evvivio.module.function.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cytavel.evvivio.module.function.webview.client.BaseWebViewClient;

/**
 * 基础的 WebView
 *
 */
public class BaseWebView extends WebView {

    private BaseWebViewClient webViewClient;

    public BaseWebView(final Context context) {
        super(context);
        initWebChromeClient();
    }

    public BaseWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initWebChromeClient();
    }

    public BaseWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initWebChromeClient();
    }

    private void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * This is an overload, not an override. A client set through the plain WebView setter is not
     * stored, and getWebViewClient then returns the earlier value or null.
     */
    public void setWebViewClient(final BaseWebViewClient webViewClient) {
        super.setWebViewClient(webViewClient);
        this.webViewClient = webViewClient;
    }

    public BaseWebViewClient getWebViewClient() {
        return webViewClient;
    }
}
