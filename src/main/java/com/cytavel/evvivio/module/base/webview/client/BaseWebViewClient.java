package com.cytavel.evvivio.module.base.webview.client;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * 基础WebViewClient: keeps the context of the page it serves.
 */
public class BaseWebViewClient extends WebViewClient {

    private final Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
