/*
 * Shows a local HTML page bundled in the app's assets inside a web view, with the action bar
 * titled for the CDN check. onCreate inflates the layout, looks up the web view, then sets the
 * title and loads the page.
 */
package com.cytavel.evvivio.module.setting;

import android.os.Bundle;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.webview.view.BrowserWebView;

public class CDNCheckActivity extends LwsBaseActivity {

    private BrowserWebView webView ;
    private String url = "file:///android_asset/cdncheck/cdn-diagnosis.html";
    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdn_check);
        // The web view must be looked up before loadPage, because loadPage calls loadUrl on this
        // field.
        initWebView();
        loadPage();
        initData();
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void releaseResources() {

    }

    private void initWebView() {
        webView = (BrowserWebView)findView(R.id.webview);
    }

    private void loadPage() {
        getAppActionBar().setTitle(R.string.more_action_check_cdn);
        webView.loadUrl(url);
    }


    protected void initData() {

    }
}
