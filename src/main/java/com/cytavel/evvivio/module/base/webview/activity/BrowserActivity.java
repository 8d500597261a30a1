/*
 * Shows an in-app web page whose address and options arrive as query parameters of the launching
 * intent's data URI. onCreate parses them into fields, applies any listed web settings through
 * WebSettingsManager, sets the action bar title and right button, and then loads the page with
 * extra headers. The PageEventListener inner class drives the progress dialog, the title and the
 * network-error view while pages load. The right button either runs a caller-supplied callback or
 * opens a share sheet, and a cancelled share is reported back to page script. On restart the
 * activity may close itself, either by flag or when the page body turns out empty. Results from
 * payment and image-picking screens are turned into toasts, page callbacks or EventBus messages.
 */
package com.cytavel.evvivio.module.base.webview.activity;

import android.content.ContentResolver;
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.component.util.ProductPageTracker;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.share.ShareListener;
import com.cytavel.evvivio.data.AddressStore;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.webview.WebSettingsManager;
import com.cytavel.evvivio.module.base.webview.stats.WebViewStats;
import com.cytavel.evvivio.module.base.webview.view.BrowserWebView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class BrowserActivity extends LwsBaseActivity implements SensorEventListener, View.OnClickListener, AnalysisPageInfo {

    private BrowserWebView webView;
    /**
     * Retry view. It is hidden at start, shown only for network errors and hidden again when
     * clicked.
     */
    private View netErrorView;
    /**
     * 用于统计的页面
     */
    private String analysisPage;
    /**
     * 是否应该在Activity下次Restart的时候销毁
     */
    private boolean closeOnRestart;

    /**
     * Page to load: the url query parameter if present, otherwise the launching URI itself.
     */
    private Uri url;
    /**
     * Pipe-separated setting keys, already URI-decoded. initViews hands them to
     * WebSettingsManager.
     */
    private String lwsParams;
    private ShareHelper shareHelper;
    private String title;
    /**
     * Starts true. It is cleared whenever a right_item_title parameter is present, and an explicit
     * shareable parameter overrides both.
     */
    private boolean shareable = true;
    private String rightItemTitle = null;
    private String rightItemCallback = null;
    /**
     * Created in registerSensor. onStop relies on onStart having set it.
     */
    private SensorManager sensorManager;

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // Parsing must come first because initViews reads lwsParams and setupPageState reads url
        // and title. A null data URI makes parseParams throw inside its try, return false and
        // close the activity.
        if (!parseParams(getIntent().getData())) {
            finish();
            return;
        }
        showProgressDialog(com.cytavel.evvivio.module.base.R.string.dialog_note_loading_data, 300L);
        getProgressDialog().setCancelable(true);
        initViews();
        bindListeners();
        setupPageState();
        setupRightItem();
        // Loading comes last so the web settings, cookie policy and listener are in place for the
        // first request.
        loadPage();
    }

    private boolean parseParams(Uri uri) {
        try {
            rightItemTitle = uri.getQueryParameter("right_item_title");
            rightItemCallback = uri.getQueryParameter("right_item_callback");
            // Example: right_item_title with an empty value still turns sharing off but leaves the
            // title and callback undecoded. A non-empty value decodes both.
            if (rightItemTitle != null) {
                if (rightItemTitle.length() > 0) {
                    rightItemTitle = Uri.decode(rightItemTitle);
                    rightItemCallback = Uri.decode(rightItemCallback);
                }
                shareable = false;
            }
            title = uri.getQueryParameter("title");

            String urlString = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(urlString)) {
                url = uri;
            } else {
                url = Uri.parse(urlString);
            }
            parseWebSettings(uri);
            // This is read after the right-item check, so an explicit shareable value wins over
            // it.
            String shareableString = uri.getQueryParameter("shareable");
            if (shareableString != null) {
                shareable = Boolean.parseBoolean(shareableString);
            }

            // A present activity_title replaces title. An empty one clears it, which lets the
            // page's own title show.
            String activityTitle = uri.getQueryParameter("activity_title");
            if (activityTitle != null) {
                title = activityTitle;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void parseWebSettings(Uri uri) {
        String paramString = uri.getQueryParameter("lws_params");
        if (!TextUtils.isEmpty(paramString)) {
            lwsParams = Uri.decode(paramString);
        }
    }

    protected void initViews() {
        webView = (BrowserWebView) findViewById(R.id.web);
        netErrorView = findView(R.id.error_net);
        netErrorView.setVisibility(View.GONE);
        // From Lollipop on, third-party cookies are allowed per WebView; older versions only get
        // the global accept switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        // invoke web settings reflection
        if (!TextUtils.isEmpty(lwsParams)) {
            // The settings are applied here, before loadPage, so they take effect on the first
            // load.
            WebSettingsManager.getInstance().invokeSettings(lwsParams, webView);
        }

        getAppActionBar().setBackIcon(com.cytavel.evvivio.module.base.R.drawable.btn_back_close, null);
    }

    private void setupPageState() {
        updateAnalysisPage(url);
        // TODO:找到合适的方式设置这些状态
        //若URL hostname里包含taobao,且手机上安装有手机淘宝客户端,则直接返回, 在onRestart()中判断
        if (url.getHost() != null &&
                url.getHost().contains("taobao") &&
                MobileClientInfo.isAvailable(this, "com.taobao.taobao")) {
            // The page is flagged to close at the next onRestart when its host contains a fixed
            // marker and a given app package is installed. Coming back from that app then ends the
            // browser.
            closeOnRestart = true;
        }
        // keepWhenRedirect=true overrides the flag and keeps the activity open.
        if (url != null && "true".equals(url.getQueryParameter("keepWhenRedirect"))) {
            closeOnRestart = false;
        }

        // A fixed title set here stops the page-title callbacks from replacing it.
        if (!TextUtils.isEmpty(title)) {
            getAppActionBar().setTitle(title);
        }
    }

    protected void bindListeners() {
        webView.setListener(new PageEventListener());
        netErrorView.setOnClickListener(this);
    }

    private void loadPage() {
        // Always loads the starting url. The retry view uses this too.
        BrowserWebView.loadUrlWithHeaders(webView, url.toString());
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void onReleaseData() {

    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
        // A BI webview_open event is logged on every resume, not only the first.
        BiEventBuilder.newEvent(getCurrentUser(), "webview_open")
                .setUrl(url.toString())
                .commit();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Checked first, so a flagged page closes without touching the web view.
        if (closeOnRestart) {
            finish();
            return;
        }

        if (shareHelper != null) {
            shareHelper.dismiss();
        }
        webView.getBrowserWebViewClient().onUserTouch();
        // web view load js show html
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
        webView.loadUrl(
                "javascript:window.HtmlViewer.showHTML" +
                        "(document.getElementsByTagName('body')[0].innerHTML);");
    }

    /**
     * 根据给定的URL, 初始化分析页面, 主要是{@code analysisPage}字段.
     * @param uri 给定URL
     */
    private void updateAnalysisPage(Uri uri) {
        // An exact match of the full URL string picks the points page. The path checks below can
        // still override it.
        if ("http://www.giftapp.example/credit/gifts".equals(uri.toString())) {
            analysisPage = "me_my_points";
        }

        // Only the first path segment counts: qrcodes gives the QR view name and secret_barcodes
        // gives the barcode view name. Otherwise analysisPage keeps its earlier value, which may
        // be null.
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > 0) {
            if ("qrcodes".equals(paths.get(0))) {
                analysisPage = "scan_qr_code_view";
            } else if ("secret_barcodes".equals(paths.get(0))) {
                analysisPage = "scan_bar_code_view";
            }
        }
    }

    private void setupRightItem() {
        // A non-empty right title takes the slot; otherwise the share icon appears only when
        // shareable is true. Both register this activity as the click listener, which onClick
        // handles.
        if (!TextUtils.isEmpty(rightItemTitle)) {
            getAppActionBar().setRightTitle(rightItemTitle, this);
        } else if (shareable) {
            getAppActionBar().setRightIcon(com.cytavel.evvivio.module.base.R.drawable.selector_icon_share, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        webView.isAtBottom();
        // The listener is registered on every start and unregistered in onStop, so the two calls
        // stay paired.
        registerSensor();
    }

    @Override
    public void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this);
        if (isFinishing() && webView != null) {
            // When the activity is closing, the current page is replaced by a blank one.
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the page tracker with rules and script from online config, then clears any current
        // address held in AddressStore.
        ProductPageTracker.track(webView, AppConfig.getPageTrackerRules(), AppConfig.getPageTrackerScript());
        if (AddressStore.getCurrent() != null) {
            AddressStore.setCurrent(null);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case com.cytavel.evvivio.module.base.R.id.action_bar_right_icon:
                share();
                break;
            case com.cytavel.evvivio.module.base.R.id.action_bar_right_title:
            {
                // The title button prefers the callback. Without one it shares only if sharing is
                // allowed; otherwise it does nothing.
                if (rightItemCallback != null) {
                    runRightItemCallback();
                } else if (shareable) {
                    share();
                }
                break;
            }
            case R.id.error_net: {
                // Retry hides the error view and reloads the starting url, not necessarily the
                // page that failed.
                netErrorView.setVisibility(View.GONE);
                loadPage();
                break;
            }
            case R.id.action_back: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
    }

    private void runRightItemCallback() {
        // One fixed class name opens that local page through the router. Any other value goes to
        // callJs as a page function name. Both paths are recorded in WebViewStats.
        if (rightItemCallback.equals("com.cytavel.evvivio.module.credit.CreditRecordActivity")) {
            Router.onPageLocal(getContext(), "com.cytavel.evvivio.module.credit.CreditRecordActivity").route();
        } else {
            webView.callJs(rightItemCallback, null);
        }
        WebViewStats.onRightItemClick(getContext(), rightItemCallback);
    }

    private void share() {
        // The helper is created once and reused, which lets onRestart dismiss its sheet.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        // The page currently shown is shared, and it can differ from url after navigation.
        final String shareUrl = webView.getUrl();
        // The icon URL comes from the online config key DefaultShareIconUrl and falls back to a
        // bundled string.
        ShareBean shareBean = new ShareBean(
                webView.getTitle(),
                AppConfig.getString("DefaultShareIconUrl",
                        getString(com.cytavel.evvivio.module.base.R.string.url_app_icon)),
                getString(com.cytavel.evvivio.module.base.R.string.share_message_at_cytavel),
                shareUrl
        );
        shareHelper.share(shareBean, shareHelper.getPlatforms(), new ShareListener() {
            @Override
            public void onSuccess(String platform) {
            }

            @Override
            public void onCancel() {
                // On cancel, a callback query parameter in the shared URL names the page function
                // that receives a UserCancellationError. Success reports nothing.
                if (shareUrl != null) {
                    String callback = Uri.parse(shareUrl)
                            .getQueryParameter("callback");
                    if (!TextUtils.isEmpty(callback)) {
                        webView.callJsError(callback, "UserCancellationError", "Request cancelled.");
                    }
                }
            }
        });
        BiEventBuilder.newEvent(getCurrentUser(), "share_webview").commit();
    }

    public String getAnalysisPage() {
        return analysisPage;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1000 carries a payment result string in the pay_result extra.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            Bundle bundle = intent.getExtras();
            final String key = "pay_result";
            String payValue = bundle.getString(key);
            if (payValue != null) {
                final int payStatusSuccess = 0;
                final int payStatusFailed = 1;
                final int payStatusCancel = 2;
                final int payStatusNoWechat = 3;
                // The status stays -1 for any unrecognised string, so no toast or callback
                // follows.
                int payStatus = -1;
                switch (payValue) {
                    case "success":
                        payStatus = payStatusSuccess;
                        break;
                    case "cancel":
                        payStatus = payStatusCancel;
                        break;
                    case "fail":
                        payStatus = payStatusFailed;
                        break;
                    case "invalid":
                        payStatus = payStatusNoWechat;
                        break;
                }
                // The page receives 0 only for success and 1 for every other outcome; the cases
                // differ only in message text.
                switch (payStatus) {
                    case payStatusSuccess:
                        ToastUtil.show(this, "支付成功");
                        webView.getBrowserWebViewClient().onPayResult(0, "支付成功");
                        break;
                    case payStatusFailed:
                        ToastUtil.show(this, "支付失败");
                        webView.getBrowserWebViewClient().onPayResult(payStatusFailed, "支付失败");
                        break;
                    case payStatusCancel: {
                        ToastUtil.show(this, "支付取消");
                        webView.getBrowserWebViewClient().onPayResult(payStatusFailed, "支付取消");
                        break;
                    }
                    case payStatusNoWechat: {
                        ToastUtil.show(this, "支付失败，您没有安装微信");
                        webView.getBrowserWebViewClient().onPayResult(payStatusFailed, "支付失败，您没有安装微信");
                        break;
                    }
                }
            }
        }else if (requestCode == 0){
            // Request 0 posts event 18 whatever the result code.
            EventMessage eventMessage = new EventMessage(18);
            EventBus.getDefault().post(eventMessage);
        }else if (requestCode == 1) {
            //相册图片
            String imagePath = "";
            // Request 1 is an image pick. imagePath stays empty on cancel or when no row matches,
            // and event 19 is posted with it in every case.
            if (RESULT_OK == resultCode && requestCode == 1) {
                if(intent == null){
                    return;
                }
                // A file URI is first mapped to a media content URI where possible.
                Uri uri =resolveImageUri(intent);
                // A document id such as "image:42" is cut after its first colon, and "42" is
                // matched against the media _ID column. An id without a colon is used whole.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, uri)) {
                    String wholeID = DocumentsContract.getDocumentId(uri);
                    // 使用':'分割
                    String id = wholeID.substring(wholeID.indexOf(':') + 1);
                    String[] projection = { MediaStore.Images.Media.DATA };
                    String selection = MediaStore.Images.Media._ID + "=?";
                    String[] selectionArgs = { id };
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,selection, selectionArgs, null);
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst()) imagePath = cursor.getString(columnIndex);
                    cursor.close();
                } else {
                    // Any other URI is queried directly for its DATA column.
                    String[] projection = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(uri, projection, null, null,null);
                    if (cursor != null) {
                        try {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            if (cursor.moveToFirst()) imagePath = cursor.getString(column_index);
                        } finally {
                            cursor.close();
                        }
                    }
                }
            }
            EventMessage eventMessage = new EventMessage(19);
            eventMessage.setData(imagePath);
            EventBus.getDefault().post(eventMessage);
        }
    }

    /**
     * Example: a file URI whose decoded path matches a MediaStore row with _ID 57 becomes a media
     * content URI ending in 57. Non-file URIs, non-image types, failed queries and unmatched paths
     * return the input unchanged. If several rows match, the last row's id is used.
     */
    public Uri resolveImageUri(Intent intent) {
        Uri uri = intent.getData();
        String type = intent.getType();
        if ("file".equals(uri.getScheme()) && (type == null || type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
                        .append("=").append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.ImageColumns._ID }, buff.toString(), new String[]{ path }, null );
                if (cur == null) {
                    return uri;
                }
                // An id of 0 is treated as no match.
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
                if (index != 0) {
                    Uri u_temp = Uri.parse("content://media/external/images/media/" + index);
                    if (u_temp != null){
                        uri = u_temp;
                    }
                }
            }
        }
        return uri;
    }

    private class PageEventListener implements BrowserWebView.WebViewListener {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // The page title is shown only when no fixed title was supplied.
            if (TextUtils.isEmpty(BrowserActivity.this.title)) {
                getAppActionBar().setTitle(title);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown at each page start and dismissed at DOM load or page finish, whichever comes
            // first.
            getProgressDialog().show();
        }

        @Override
        public void onDomLoadFinished(WebView view, String url) {
            getProgressDialog().dismiss();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // 如果有title字段优先采用, 否则采用网页的title字段
            String pageTitle = view.getTitle();
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                getAppActionBar().setTitle(pageTitle);
            }

            getProgressDialog().dismiss();
        }

        @Override
        public void onShareUnavailable() {
            // When the page reports that sharing is unavailable, the native share sheet is opened
            // instead.
            share();
        }

        @Override
        public void onReceivedError(int errorCode) {
            // Only connection, timeout, proxy-authentication, host-lookup and unknown errors show
            // the retry view; other errors leave the page as it is.
            if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT
                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION
                    || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_UNKNOWN) {
                netErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Looks up the sensor manager once, then registers for the default accelerometer at normal
     * rate on each call.
     */
    private void registerSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public String getImpressionExtras() {
        return null;
    }

    @Override
    public String getImpressionName() {
        return "webview_impression";
    }

    @Override
    public void fillEventMetaData(EventMetaData metaData) {
        // Events carry the starting url, not the page currently shown.
        metaData.setUrl(url.toString());
    }

    class MyJavaScriptInterface
    {
        @JavascriptInterface
        public void showHTML(String body) {
            // Only an empty body has an effect. The removal is posted to the view's thread because
            // JavaScript interface calls arrive on a background thread, and finish follows right
            // away.
            if (TextUtils.isEmpty(body)) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first offered to the web view, which returns true when it handled it; otherwise
        // normal activity back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.handleBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
