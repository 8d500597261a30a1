/*
 * Hosts a web page in a BrowserWebView, taking the target page and display options from query
 * parameters of the launching Intent's data URI. onCreate parses that URI into fields, then builds
 * views, wires listeners, derives the page name and title-bar menus, and loads the page, while a
 * loading dialog stays up until a page listener callback dismisses it. Title-bar buttons, the
 * error view and the page listener all lead into loadPage, showShareDialog or script calls on the
 * web view. Lifecycle methods forward resume and pause to the web view and pair accelerometer
 * registration with unregistration across start and stop. onRestart either closes the screen or
 * checks the page body through a JavaScript bridge. onActivityResult turns results from other
 * screens into web view callbacks or EventBus posts.
 */
package com.cytavel.evvivio.module.function.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ShareCallback;

import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.RetrofitBaseActivity;
import com.cytavel.evvivio.analytics.bi.EventSender;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.event.BusEvent;
import com.cytavel.evvivio.dialog.ShareDialog;
import com.cytavel.evvivio.module.function.webview.view.BrowserWebView;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 通用浏览器.
 */
public final class BrowserActivity extends RetrofitBaseActivity implements SensorEventListener, View.OnClickListener, BaseActivity.LoginStatusListener {
    public static final String TAG = BrowserActivity.class.getSimpleName();

    /**
     * Page to load: the decoded "url" query parameter when present, otherwise the launching URI
     * itself.
     */
    private Uri uri;
    private BrowserWebView webView;
    /**
     * Set by resolvePageName only for recognised URIs; otherwise it stays null and getPageName
     * returns null.
     */
    private String pageName;
    /**
     * Starts true, is cleared when a right_item_title parameter exists, and is then overridden by
     * an explicit shareable parameter, which parseIntent reads later so that it wins.
     */
    private boolean shareable = true;
    private String activityTitle;
    /**
     * When true, returning to this screen from the background closes it instead of checking the
     * page content.
     */
    private boolean finishOnRestart;
    private SensorManager sensorManager;
    private View errorView;

    private ShareDialog shareDialog;
    /**
     * Both stay null when their query parameters are absent; rightItemCallback is the script name
     * passed to callJs when the custom right button is tapped.
     */
    private String rightItemTitle = null;
    private String rightItemCallback = null;

    /**
     * The URL becomes the Intent data, so options ride along as query parameters, e.g.
     * "...?url=<encoded page>&title=Help&shareable=false".
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        // parseIntent returns false only when reading the URI throws, for example when the Intent
        // carries no data; the screen then closes before any view is set up.
        boolean validUrl = parseIntent(getIntent().getData());
        if (!validUrl) {
           finish();
        } else{
            showLoadingDialog(R.string.dialog_note_loading_data);
            // Cancelable so the user can dismiss the loading dialog with back while a slow page
            // loads.
            getLoadingDialog().setCancelable(true);
            // Order matters: initViews fills webView and errorView, which setupListeners and
            // loadPage use, and setupData relies on uri set by parseIntent.
            initViews();
            setupListeners();
            setupData();
            loadPage();
        }
    }

    /**
     * A present but empty right_item_title still turns sharing off; only a non-empty title gets
     * its text and callback decoded.
     */
    private boolean parseIntent(Uri uri) {
        try {
            // 右上角按钮名称
            rightItemTitle = uri.getQueryParameter("right_item_title");
            // 右上角回调方法
            rightItemCallback = uri.getQueryParameter("right_item_callback");

            if (rightItemTitle != null) {
                if (rightItemTitle.length() > 0) {
                    rightItemTitle = Uri.decode(rightItemTitle);
                    rightItemCallback = Uri.decode(rightItemCallback);
                }
                shareable = false;
            }

            // 标题
            activityTitle = uri.getQueryParameter("title");

            // url
            String wrapedUri = Uri.decode(uri.getQueryParameter("url"));
            if (TextUtils.isEmpty(wrapedUri)) {
                this.uri = uri;
            } else {
                this.uri = Uri.parse(wrapedUri);
            }

            // 是否可分享
            String shareable = uri.getQueryParameter("shareable");
            if (shareable != null) {
                // parseBoolean yields true only for "true" in any letter case; "1" or "yes" turn
                // sharing off.
                this.shareable = Boolean.parseBoolean(shareable);
            }

            // activity_title 优先作为标题
            String special_activityTitle = uri.getQueryParameter("activity_title");
            if (special_activityTitle != null) {
                activityTitle = special_activityTitle;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void initViews() {
        webView = (BrowserWebView) findViewById(R.id.web);
        errorView = findView(R.id.error_net);
        // Hidden until onReceivedError2 reports a connection-type error.
        errorView.setVisibility(View.GONE);

        // From API 21 third-party cookies are enabled per WebView; older versions only get the
        // global accept-cookie switch.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }

    private void setupData() {
        resolvePageName(uri);
        final String host = uri.getHost();
        // The host test needs a specific substring and MobileClientInfo reporting a specific
        // package installed; both together make a later restart close this screen.
        if (host != null && host.contains("taobao") && MobileClientInfo.isAvailable(this, "com.taobao.taobao")) {
            finishOnRestart = true;
        }

        // 保持在 webview 中打开
        if (uri != null && "true".equals(uri.getQueryParameter("keepWhenRedirect"))) {
            finishOnRestart = false;
        }

        // With no fixed title, the title bar is filled later from the page by the page listener.
        if (!TextUtils.isEmpty(activityTitle)) {
            getTitleBar().setTitle(activityTitle);
        }

        setupTitleBarMenus();
    }

    private void setupListeners() {
        setLoginStatusListener(this);
        webView.setListener(new BrowserWebListener());
        errorView.setOnClickListener(this);
    }

    private void loadPage() {
        // Also called by the error view's retry click, which reloads the original uri rather than
        // the current page.
        webView.loadUrlWithHeaders(webView, uri.toString());
    }

    /**
     * Bridge registered as "HtmlViewer" in onRestart; the page's body markup arrives in showHTML.
     */
    class MyJavaScriptInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            // 页面内容为空时关闭页面
            if (TextUtils.isEmpty(html)) {
                // An empty body closes the screen; removing the interface is posted to the web
                // view because bridge calls arrive on a separate thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.removeJavascriptInterface("HtmlViewer");
                    }
                });
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        // The web view is resumed before, and paused before, the base class handles the lifecycle
        // step.
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (finishOnRestart) {
            finish();
            // Returning early skips registering the bridge, since the screen is going away.
            return;
        }
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
        // The injected script sends the body's innerHTML to showHTML, so a page that came back
        // blank closes the screen.
        webView.loadUrl("javascript:window.HtmlViewer.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
    }

    /**
     * An exact match on one fixed URL names the page first; a first path segment of "qrcodes" or
     * "secret_barcodes" then takes precedence, e.g. path "/qrcodes/abc" gives "scan_qr_code_view".
     */
    private void resolvePageName(Uri uri) {
        if ("http://www.giftapp.example/credit/gifts".equals(uri.toString())) {
            this.pageName = "me_my_points";
        }

        List<String> segments = uri.getPathSegments();
        if (segments != null && segments.size() > 0) {
            if ("qrcodes".equals(segments.get(0))) {
                this.pageName = "scan_qr_code_view";
            } else if ("secret_barcodes".equals(segments.get(0))) {
                this.pageName = "scan_bar_code_view";
            }
        }
    }

    @Override
    public void addRightMenu(LinearLayout group) {
        super.addRightMenu(group);

        // A non-empty custom title shows a text button handled by onClick under tv_menu_right;
        // otherwise the default menu shows the open-in-external-apps action only when sharing is
        // allowed.
        if (!TextUtils.isEmpty(rightItemTitle)) {
            getLayoutInflater().inflate(R.layout.menu_profile, group);
            TextView textView = (TextView) group.findViewById(R.id.tv_menu_right);
            textView.setText(rightItemTitle);
            textView.setOnClickListener(this);
        } else {
            getLayoutInflater().inflate(R.layout.menu_browser, group);
            View action = group.findViewById(R.id.action_open_in_external_apps);
            action.setOnClickListener(this);
            if (this.shareable) {
                action.setVisibility(View.VISIBLE);
            } else {
                action.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; registerSensor here is paired with unregisterListener in onStop.
        webView.initWebChromeClient();
        registerSensor();
    }

    @Override
    public void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void addBackMenu(LinearLayout group) {
        super.addBackMenu(group);
        getLayoutInflater().inflate(R.layout.menu_back, group).findViewById(R.id.action_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Records the click for tracing before dispatching on the view id.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_back:
                onBackPressed();
                break;
            case R.id.action_open_in_external_apps:
                showShareDialog();
                break;
            case R.id.error_net:
                errorView.setVisibility(View.GONE);
                loadPage();
                break;
            case R.id.tv_menu_right:
                // With right_item_title set but no callback, this falls back to sharing, which
                // happens only if a shareable=true parameter re-enabled it.
                if (rightItemCallback != null) {
                    webView.callJs(rightItemCallback, null);
                } else {
                    if (shareable) {
                        showShareDialog();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // goBackIfPossible returns false when there is no page history, and only then does back
        // close the screen.
        if (!webView.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    /**
     * The dialog is created once and reused; the share content comes from the web view's current
     * URL and title, with the title used as both headline and text.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }

        final String shareUrl = webView.getUrl();
        ShareBean shareBean = new ShareBean(
                webView.getTitle(),
                getString(R.string.url_app_icon),
                webView.getTitle(),
                shareUrl);

        shareDialog.show(shareBean, shareDialog.getChannels(), new ShareCallback() {
            @Override
            public void onSuccess(String platform) {
            }

            @Override
            public void onCancel() {
                // When the shared page's URL has a "callback" parameter, cancelling reports
                // UserCancellationError to that script; success reports nothing.
                String callback = shareUrl != null ? Uri.parse(shareUrl).getQueryParameter("callback") : null;
                if (!TextUtils.isEmpty(callback)) {
                    webView.callJsError(callback, "UserCancellationError", "Request cancelled.");
                }
            }
        });

        // Tracked each time the dialog opens, whatever the user then chooses.
        EventSender.trackEvent(getContext(), "share_webview").commit();
    }

    @Override
    public void onLoginStatusChanged(boolean loggedIn) {
        // Only a login is acted on: the share dialog closes and the web view client is told;
        // logging out changes nothing here.
        if (loggedIn) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            webView.getWebViewClient().onLoginSuccess();
        }
    }

    @Override
    public String getPageName() {
        return this.pageName;
    }

    private class BrowserWebListener implements BrowserWebView.PageListener {

        @Override
        public void onPageStarted2(WebView view, String url, Bitmap favicon) {
            // Each page start shows the loading dialog again; either the finished or the
            // DOM-loaded callback dismisses it.
            getLoadingDialog().show();
        }

        @Override
        public void onPageFinished2(WebView view, String url) {
            // The page title is used only when no fixed title came from the URI.
            if (TextUtils.isEmpty(activityTitle)) {
                getTitleBar().setTitle(view.getTitle());
            }
            getLoadingDialog().dismiss();
        }

        @Override
        public void onDomLoadFinished(WebView view, String url) {
            getLoadingDialog().dismiss();
        }

        @Override
        public void onTitleRequested() {
            showShareDialog();
        }

        @Override
        public void onReceivedTitle2(WebView view, String title) {
            if (TextUtils.isEmpty(activityTitle)) {
                getTitleBar().setTitle(title);
            }
        }

        @Override
        public void onReceivedError2(int errorCode) {
            // Only these connection-type codes show the retry view; any other error leaves the
            // page as it is.
            if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT ||
                    errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION || errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                    errorCode == WebViewClient.ERROR_UNKNOWN) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pay_result is mapped to a code from 0 to 3; an unknown string leaves it at -1 and
        // nothing is shown. Only success reports 0 to the page, while fail, cancel and invalid all
        // report 1 with different messages.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            // 处理微信支付回调
            String payResult = data.getExtras().getString("pay_result");
            int payErrorCode = -1;
            if (payResult != null) {
                // 将支付结果映射为状态码
                switch (payResult) {
                    case "success":
                        payErrorCode = 0;
                        break;
                    case "fail":
                        payErrorCode = 1;
                        break;
                    case "cancel":
                        payErrorCode = 2;
                        break;
                    case "invalid":
                        payErrorCode = 3;
                        break;
                }
                switch (payErrorCode) {
                    case 0:
                        ToastUtil.show(this, "支付成功");
                        webView.getWebViewClient().onPayResult(0, "支付成功");
                        break;
                    case 1:
                        ToastUtil.show(this, "支付失败");
                        webView.getWebViewClient().onPayResult(1, "支付失败");
                        break;
                    case 2:
                        ToastUtil.show(this, "支付取消");
                        webView.getWebViewClient().onPayResult(1, "支付取消");
                        break;
                    case 3:
                        ToastUtil.show(this, "支付失败，您没有安装微信");
                        webView.getWebViewClient().onPayResult(1, "支付失败，您没有安装微信");
                        break;
                }
            }
        } else if (requestCode == 0) {
            BusEvent baseEvent = new BusEvent(18);
            EventBus.getDefault().post(baseEvent);
        } else if (requestCode == 1) {
            // 从相册选择图片
            String path = "";
            // -1 equals RESULT_OK; for any other result the event below still goes out with an
            // empty path.
            if (-1 == resultCode && requestCode == 1) {
                Uri selectedImage = data.getData();
                // Document IDs have the form "type:id", so the text after the first colon is the
                // row id, e.g. "image:42" gives "42", which is looked up by _ID in external images
                // to read the DATA column.
                if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(this, selectedImage)) {
                    String wholeID = DocumentsContract.getDocumentId(selectedImage);
                    // 使用':'分割
                    String id = wholeID.substring(wholeID.indexOf(':') + 1);
                    String[] column = {MediaStore.Images.Media.DATA};
                    // where id = ?
                    String sel = MediaStore.Images.Media._ID + "=?";
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                } else {
                    // Other URIs are queried directly for the DATA column of their first row.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndex);
                    cursor.close();
                }
            }
            // Always posted, carrying the resolved path or an empty string.
            BusEvent baseEvent = new BusEvent(19);
            baseEvent.setPath(path);
            EventBus.getDefault().post(baseEvent);
        }
    }

    /**
     * The sensor manager is fetched once; the accelerometer is then registered at normal delay on
     * every start, and the empty callbacks below ignore its readings.
     */
    private void registerSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
