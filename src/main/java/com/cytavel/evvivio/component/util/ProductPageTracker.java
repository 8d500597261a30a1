package com.cytavel.evvivio.component.util;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Runs the tracking script of the remote config (AppConfig "PageTrackerRules" /
 * "PageTrackerScript") on a product page when its screen closes, so the page can report how it
 * was left. Nothing happens without a script, or when the page URL does not match the rules.
 */
public class ProductPageTracker {

    /**
     * rules: regular expression the page URL must match, empty for any page; script: the
     * JavaScript to run.
     */
    public static void track(WebView webView, String rules, String script) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        String url = webView.getUrl();
        if (url == null) {
            return;
        }
        if (!TextUtils.isEmpty(rules)) {
            try {
                if (!url.matches(rules)) {
                    return;
                }
            } catch (RuntimeException e) {
                return;
            }
        }
        webView.loadUrl("javascript:" + script);
    }

    public static void report(WebView webView, String rules, String script) {
        track(webView, rules, script);
    }
}
