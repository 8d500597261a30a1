/*
 * Shows the page behind a scanned code in a WebView. The URL, the password and the code type come
 * from intent extras. A password of "NULL" hides the right-hand action; any other value turns it
 * into a button that opens LookupPwdActivity with the password, type and URL. A progress bar
 * covers the WebView until the page finishes or fails, and screen views go to the analytics
 * tracker under a name chosen by code type.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class LookupContentActivity extends Activity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * The app-wide tracker from MyApplication, used for the screen-view hits on this screen.
     */
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookup_content);
        tracker = ((MyApplication)getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        Intent intent = getIntent();
        // codePwd and codeType must be non-null, because equals is called on both without a check.
        final String qrcodeURL = intent.getStringExtra("QRCodeURL");
        final String codePwd = intent.getStringExtra("Password");
        final String codeType = intent.getStringExtra("CodeType");

        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);

        TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(R.string.lookup_content);
        TextView backText = (TextView)findViewById(R.id.txt_back);
        TextView rightText = (TextView)findViewById(R.id.right_text);
        // The literal string "NULL" marks a code without a password; in that case the right-hand
        // text is hidden rather than removed, so the layout keeps its space.
        if(codePwd.equals("NULL")){
            rightText.setVisibility(View.INVISIBLE);
        } else {
            rightText.setText("查看密码");
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LookupContentActivity.this, LookupPwdActivity.class);
                    intent.putExtra("Password", codePwd);
                    intent.putExtra("CodeType", codeType);
                    intent.putExtra("Url", qrcodeURL);
                    startActivity(intent);
                    // Only "Barcode" gets the barcode screen name; every other type is logged as a
                    // QR code.
                    if(codeType.equals("Barcode")) {
                        tracker.setScreenName("EncryptedBarcodeViewPassword");
                        tracker.send(new HitBuilders.AppViewBuilder().build());
                    } else {
                        tracker.setScreenName("EncryptedQRCodeViewPassword");
                        tracker.send(new HitBuilders.AppViewBuilder().build());
                    }
                }
            });
        }
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView != null){
                    // Loading a blank page replaces the current content, so the page is stopped
                    // before the activity closes; onBackPressed does the same.
                    webView.loadUrl("about:blank");
                }
                LookupContentActivity.this.finish();
            }
        });

        webView = (WebView)findViewById(R.id.scan_result);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        // Must run after progressBar is assigned, because showLoading(true) animates both views.
        initWebView();
        webView.loadUrl(qrcodeURL);
        // Three cases: "Barcode", "SecretQRCode", and any other type, which is logged as the app's
        // own QR code view.
        if(codeType.equals("Barcode")) {
            tracker.setScreenName("EncryptedBarcodeView");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } else if(codeType.equals("SecretQRCode")){
            tracker.setScreenName("EncryptedQRCodeView");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } else{
            tracker.setScreenName("EvviVioQRCodeView");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    @Override
    public void onBackPressed(){
        if(webView != null){
            webView.loadUrl("about:blank");
        }
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initWebView(){
        showLoading(true);
        // Looks up the same view that onCreate already assigned; the client settings below are
        // what matter here.
        webView = (WebView)findViewById(R.id.scan_result);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.getSettings().setUserAgentString(Utils.getDefaultUserAgent());
        // JavaScript is on for the loaded page, while file and content-provider access are off, so
        // the page cannot load local files or content URIs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
    }
    /**
     * true fades the WebView out and the spinner in; false does the reverse. Visibility is set
     * directly, so the end state does not depend on the animations finishing.
     */
    private void showLoading(boolean isShow){
        if(isShow){
            webView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            progressBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }else{
            webView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            progressBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            progressBar.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the spinner on error so it does not stay on screen; onPageFinished may still
            // follow, and it simply calls showLoading(false) again.
            Utils.makeToast(LookupContentActivity.this, "网络连接错误");
            showLoading(false);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            Log.d("LookupContentActivity", "onPageFinished " + s);
            showLoading(false);
        }
    }
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("LookupContentActivity", "alert: " + message);
            // Only logs the alert text; the default handling then decides how the alert is shown.
            return super.onJsAlert(view, url, message, result);
        }
    }
}
