package com.cytavel.evvivio.module.base.webview.view;

import android.content.Context;

/**
 * A BrowserWebView made in code, with the browser's default settings.
 */
public class DefaultBrowserWebView extends BrowserWebView {

    public DefaultBrowserWebView(Context context) {
        super(context);
    }
}
