package com.cytavel.evvivio.module.base.webview.client;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 基础WebViewClient: keeps the context of the page it serves and answers the page's bridge links
 * (cytavel://share-url?.., cytavel:///login?callback=.., cytavel:///notify?name=..). Subclasses
 * handle each kind; a link handled here is not loaded.
 */
public class BaseWebViewClient extends WebViewClient {

    private final Context context;
    private WebViewListener listener;

    public interface WebViewListener {
        void onPageFinished();
    }

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Hands a cytavel: link to the handler of its name (its host, or else its path).
     */
    protected boolean handleScheme(WebView view, Uri uri) {
        if (!"cytavel".equals(uri.getScheme())) {
            return false;
        }
        String name = !TextUtils.isEmpty(uri.getHost()) ? uri.getHost() : uri.getPath();
        if (name != null && name.startsWith("/")) {
            name = name.substring(1);
        }
        if ("share-url".equals(name)) {
            return handleShareUrl(view, uri);
        } else if ("login".equals(name)) {
            return handleLoginUrl(view, uri);
        } else if ("notify".equals(name)) {
            return handleSignInNotify(view, uri);
        }
        return handleCustomScheme(view, uri);
    }

    protected boolean handleCustomScheme(WebView view, Uri uri) {
        return false;
    }

    protected boolean handleShareUrl(WebView view, Uri uri) {
        return false;
    }

    protected boolean handleLoginUrl(WebView view, Uri uri) {
        return false;
    }

    protected boolean handleSignInNotify(WebView view, Uri uri) {
        return false;
    }

    /**
     * Calls the page's function named callback with the result (a JSON object or its text).
     */
    protected void invokeCallback(WebView view, String callback, Object result) {
        if (!TextUtils.isEmpty(callback)) {
            view.loadUrl("javascript:" + callback + "(" + result + ");");
        }
    }

    public void release() {
    }
}
