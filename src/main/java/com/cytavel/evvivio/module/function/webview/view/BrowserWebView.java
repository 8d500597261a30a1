/*
 * Browser WebView that sets up cookies, the user agent and settings when it is built, then passes
 * every intercepted navigation to its inner BrowserWebViewClient. That client tries, in order, the
 * URI bridge, the base scheme handlers, in-app routes, the gift item path and native intents
 * before loading web URLs itself. Page events reach the host through PageListener, and results go
 * back to page JavaScript as error-first calls built by callJs and callJsError. Touches and
 * goBackIfPossible set the client's routing, history and finish-on-back flags, so their order
 * decides whether a redirect opens a native screen, loads in place or closes the activity.
 */
package com.cytavel.evvivio.module.function.webview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.analytics.bi.EventSender;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.config.AccountManager;
import com.cytavel.evvivio.module.config.local.HostConfig;
import com.cytavel.evvivio.event.SignInNotifyEvent;
import com.cytavel.evvivio.module.function.webview.bridge.UriBridge;
import com.cytavel.evvivio.module.function.webview.client.BaseWebViewClient;
import com.cytavel.evvivio.module.function.webview.client.action.ShareActionHelper;
import com.cytavel.evvivio.module.shop.iflashbuy.payment.PaymentHelper;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.router.RouterTableNotify;
import com.cytavel.evvivio.thirdparty.GiftTaokeParams;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.thirdparty.config.ShareOptions;
import com.cytavel.evvivio.share.model.ShareContent;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.util.ConfigUtil;
import com.cytavel.evvivio.util.UrlUtils;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.util.WebUserAgent;
import com.cytavel.evvivio.util.IntentUtil;
import com.cytavel.evvivio.view.dialog.PayChannelDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class BrowserWebView extends ObservableWebView implements View.OnTouchListener, DownloadListener {

    /**
     * Accepts plain or dotted JavaScript identifiers only. "app.onDone" and "$cb" match, while
     * "cb()" or "a b" fail, so callJs and callJsError silently drop any callback name that is not
     * a bare function reference.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    public static final String TAG = BrowserWebView.class.getSimpleName();

    private BrowserWebViewClient browserClient;

    private ShareHelper dialogHelper;

    private PageListener pageListener;

    /**
     * Callback name from the last login request. It is cleared once invoked, so a second
     * handlePendingCallback does nothing.
     */
    private String pendingCallback = null;

    /**
     * Callback name from the last share request. Each share result handler sends one result and
     * then clears it, so any later result for the same share is dropped.
     */
    private String shareCallback = null;

    public BrowserWebView(Context context) {
        super(context);
        initSettings();
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    /**
     * Runs after the superclass constructors, so the ConsoleChromeClient set here replaces the
     * default chrome client that BaseWebView installed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        browserClient = new BrowserWebViewClient(getContext());
        setWebViewClient(browserClient);
        setWebChromeClient(new ConsoleChromeClient());

        setDownloadListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this,
                    true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        WebSettings settings = getSettings();
        // Boolean.parseBoolean accepts only "true" in any letter case. In that case
        // WebUserAgent.VALUE is appended to the stock user agent; any other value makes it replace
        // the whole string.
        String addToUA = ConfigUtil.getValue(this.getContext(), "WebViewAdoptTmall", "true");
        if (Boolean.parseBoolean(addToUA)){
            settings.setUserAgentString(settings.getUserAgentString() + WebUserAgent.VALUE);
        } else {
            settings.setUserAgentString(WebUserAgent.VALUE);
        }
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);

        // The storage, cache, overview and single-column settings apply only when this value
        // parses as true. A null or any other text leaves the WebView defaults.
        Boolean enableFlag = Boolean.parseBoolean(ConfigUtil.getValue(this.getContext(), "WebViewFlagEnable"));
        if (enableFlag) {
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAppCacheEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        setOnTouchListener(this);
        // Remote content debugging is turned on only on KitKat or later and only when the
        // application's manifest flags mark it as debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Holds a single listener. A later call replaces it, and null silences every PageListener
     * callback, since each call site checks for null.
     */
    public void setListener(PageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Public entry that fires the callback saved by handleLogin. The client calls
     * invokePendingCallback directly instead when the user is already signed in.
     */
    public void handlePendingCallback() {
        invokePendingCallback();
    }

    public void invokePendingCallback() {
        if (pendingCallback != null) {
            callJs(pendingCallback, (Object) null);
            pendingCallback = null;
        }
    }

    private static boolean isJsFunctionName(String functionName) {
        return functionName != null && JS_FUNCTION_NAME.matcher(functionName).matches();
    }

    /**
     * Calls the page function error-first. For example, callJs("app.done", a map holding ok=1)
     * loads javascript: app.done(null, {"ok":1}); and a null result gives app.done(null, null). If
     * Jackson cannot serialise the result, the same function receives a ResultParsingError
     * instead.
     */
    public void callJs(String functionName, Object result) {
        if (!isJsFunctionName(functionName)) {
            return;
        }
        try {
            loadUrl("javascript: " + functionName + "(null, " +
                    new ObjectMapper().writeValueAsString(result) + ");");
        } catch (IOException cause) {
            callJsError(functionName, "ResultParsingError", "Cannot parsing result");
        }
    }

    public void callJsError(String functionName, String errorName, String errorMessage) {
        callJsWithErrorFields(functionName, "name", errorName, "message", errorMessage);
    }

    /**
     * Takes name/value pairs, so the number of fields is expected to be even. callJsError("cb",
     * "E", "bad") loads cb((function () { var err = new Error(); err.name = 'E'; err.message =
     * 'bad'; return err; })()); which gives the page a real Error carrying those fields as its
     * first argument.
     */
    private void callJsWithErrorFields(String functionName, String... fields) {
        if (!isJsFunctionName(functionName)) {
            return;
        }
        String js = "javascript: " + functionName + "((function () { var err = new Error(); ";
        for (int i = 0; i != fields.length; i += 2) {
            js += "err." + fields[i] + " = '" + fields[i + 1] + "'; ";
        }
        loadUrl(js + "return err; })());");
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The name comes from the Content-Disposition header when one is present, otherwise from
        // the URL and MIME type.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

        try {
            // Use the system DownloadManager when available
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                request.setMimeType(mimetype);
                request.setDescription(url);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The page's cookies, its user agent and the current page as Referer are
                // forwarded, so the download request carries the same session the WebView had.
                request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                request.addRequestHeader("User-Agent", userAgent);
                request.addRequestHeader("Referer", getUrl());

                downloadManager.enqueue(request);
                Toast.makeText(getContext(), R.string.toast_download_started, Toast.LENGTH_SHORT).show();
            }
            // Try to send a view intent if supported
            else {
                // Without a DownloadManager, the URL is offered to another app that can view this
                // MIME type. If none resolves, only a toast is shown.
                Intent intent = IntentUtil.getViewIntent(getContext(), Uri.parse(url), mimetype);
                if (intent != null)
                    getContext().startActivity(intent);
                else
                    Toast.makeText(getContext(), R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception cannotDownload) {
            // Any exception while building or enqueuing the request ends in a toast and a log
            // entry rather than propagating.
            Toast.makeText(getContext(), R.string.error_cannot_download_binary, Toast.LENGTH_SHORT).show();
            Log.e("BrowserWebView", "Unable to start download", cannotDownload);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        // A user touch re-enables routing and stops recording the redirect history.
        browserClient.onUserTouch();
        // Returning false leaves the touch to the WebView, so scrolling and taps keep working;
        // this listener only observes.
        return false;
    }

    public boolean goBackIfPossible() {
        // Arms finish-on-back before navigating: if the next URL the client intercepts is already
        // in its history, the activity finishes instead. The method returns false when there is
        // nothing to go back to, leaving the back press to the caller. The flag stays armed until
        // the next intercepted URL clears it.
        browserClient.armFinishOnBack();
        boolean handled = false;
        if (canGoBack()) {
            goBack();
            handled = true;
        }
        return handled;
    }

    /**
     * Covariant override of the BaseWebView getter. It returns the client created in initSettings,
     * which the typed setter has also stored in the base field.
     */
    @Override
    public BrowserWebViewClient getWebViewClient() {
        return browserClient;
    }

    /**
     * Host callbacks forwarded from the chrome and view clients. onTitleRequested signals that a
     * share request lacked a title and nothing was shared. onDomLoadFinished comes from a notify
     * URI sent by the page, not from a WebView event.
     */
    public interface PageListener {

        void onTitleRequested();

        void onReceivedError2(int errorCode);

        void onReceivedTitle2(WebView view, String title);

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onDomLoadFinished(WebView view, String url);

        void onPageFinished2(WebView view, String url);
    }

    /**
     * Forwards titles to the listener and mirrors page console output to Logcat under TAG. TIP
     * maps to verbose and LOG to info; DEBUG, WARNING and ERROR map to the matching levels.
     */
    private class ConsoleChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (pageListener != null) {
                pageListener.onReceivedTitle2(view, title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            super.onConsoleMessage(consoleMessage);
            if (consoleMessage.message() == null) return true;
            String logMessage = consoleMessage.message();
            switch (consoleMessage.messageLevel()) {
                case TIP:
                    Log.v(TAG, logMessage);
                    break;
                case LOG:
                    Log.i(TAG, logMessage);
                    break;
                case DEBUG:
                    Log.d(TAG, logMessage);
                    break;
                case WARNING:
                    Log.w(TAG, logMessage);
                    break;
                case ERROR:
                    Log.e(TAG, logMessage);
                    break;
            }
            // Returning true marks the message as handled, including messages with null text,
            // which are not logged.
            return true;
        }
    }

    /**
     * Per-view navigation policy. allowRouting gates native routing of non-web URLs: it is true at
     * start and after each touch, and false after any navigation this class takes over.
     * recordHistory adds every intercepted URL to history until the first touch. finishOnBack,
     * armed by goBackIfPossible, lasts for exactly one intercepted URL. The view's context must be
     * an Activity for the finish paths.
     */
    public class BrowserWebViewClient extends BaseWebViewClient {
        private UriBridge bridge;
        private boolean allowRouting = true;
        private boolean recordHistory = true;
        private boolean finishOnBack;
        private List<String> history = new ArrayList<>();
        private boolean noFinishOnRedirect = false;
        private String jsCallback = "";

        public BrowserWebViewClient(Context context) {
            super(context);
        }

        /**
         * Records the URL while history is on, then consumes the finish-on-back flag whether or
         * not it matches. While recording is on, the URL is added before the check, so any URL
         * matches. Example: after a touch, with history [A, B], if goBackIfPossible is followed by
         * B, the activity finishes and true stops further handling; C would just clear the flag.
         */
        private boolean recordAndMaybeFinish(String url) {
            boolean finish = false;
            if (recordHistory) {
                history.add(url);
            }
            if (finishOnBack && history.contains(url)) {
                ((Activity) getContext()).finish();
                finish = true;
                finishOnBack = false;
            } else {
                finishOnBack = false;
            }
            return finish;
        }

        public void armFinishOnBack() {
            finishOnBack = true;
        }

        /**
         * Called on each touch. A user gesture permits native routing again and freezes the
         * history, so later URLs count for finish-on-back only if they were recorded earlier.
         */
        public void onUserTouch() {
            allowRouting = true;
            recordHistory = false;
        }

        /**
         * One-way switch. Once set, shouldFinishAfterRedirect returns false for every URI, so
         * routed screens open on top of this one.
         */
        public void setNoFinishOnRedirect() {
            noFinishOnRedirect = true;
        }

        public void setBridge(UriBridge bridge) {
            this.bridge = bridge;
        }

        private boolean isAssetUrl(Uri uri) {
            return uri != null && uri.toString().startsWith("file:///android_asset/");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Spaces are stripped before anything else, so history, the bridge and routing all see
            // the same compact URL.
            url = url.replace(" ", "");
            if (recordAndMaybeFinish(url)) {
                return true;
            }

            Uri uri = Uri.parse(url);
            // Dispatch order matters. The bridge goes first, and its result is returned even when
            // false. Then come the base scheme handlers, then cytavel-scheme routes (only when
            // routing succeeds), and local asset pages are left to the WebView.
            if (bridge != null && bridge.canHandle(uri)) {
                return bridge.handle(uri);
            } else if (handleScheme(view, uri)) {
                return true;
            } else if ("cytavel".equals(uri.getScheme()) && Router.route(getContext(), uri).isSuccess()) {
                return true;
            } else if (isAssetUrl(uri)) {
                // 让 WebView 处理本地 HTML
                return false;
            }

            // 处理客户端路由
            Intent next = null;
            boolean webUrl = UrlUtils.isWebUrl(uri);
            // Non-web URIs go to native targets only while routing is allowed. A gift item URI
            // that opens natively may also finish this activity.
            if (allowRouting && !webUrl) {
                if (handleTaobaoItemUri(uri)) {
                    if (shouldFinishAfterRedirect(uri)) {
                        ((Activity) getContext()).finish();
                    }
                    return true;
                }
                next = IntentUtil.resolveIntent(getContext(), uri);
            }

            if (next != null) {
                ComponentName componentName = next.getComponent();
                // An intent that resolves back to this same activity class is left for the WebView
                // rather than starting another instance of the current screen.
                if (componentName != null && getContext().getClass().getName().equals(componentName.getClassName())) {
                    // 目标就是当前页面时交给 WebView 处理
                    return false;
                }
                getContext().startActivity(next);
                // Pages flagged to stay skip both the finish and the allowRouting reset, so
                // routing stays allowed.
                if (IntentUtil.shouldStayOnPage(uri)) {
                    return true;
                }
                if (shouldFinishAfterRedirect(uri)) {
                    ((Activity) getContext()).finish();
                }
            } else {
                // Web URLs are loaded through loadUrlWithHeaders rather than by returning false,
                // so requests to the app's own domain carry the client headers. A non-web URL with
                // no resolved intent is swallowed, since the method still returns true.
                if (UrlUtils.isWebUrl(url)) {
                    loadUrlWithHeaders(view, url);
                }
            }

            // Any navigation taken over here blocks native routing of non-web URLs until the next
            // touch.
            allowRouting = false;
            return true;
        }

        private boolean shouldFinishAfterRedirect(Uri uri) {
            // Finishes unless the view opted out or the URI carries keepWhenRedirect=true.
            // keepWhenRedirect=TRUE still finishes, because the comparison is case-sensitive.
            return !noFinishOnRedirect && !"true".equals(uri.getQueryParameter("keepWhenRedirect"));
        }

        @Override
        protected boolean handlePay(WebView view, Uri uri) {
            // Only type=charge is handled here; every other pay URI goes to the base handler.
            if ("charge".equals(uri.getQueryParameter("type"))) {
                handleChargeUrl(view, uri);
                return true;
            } else {
                return super.handlePay(view, uri);
            }
        }

        private void handleChargeUrl(final WebView view, Uri uri) {
            final String orderNo = uri.getQueryParameter("order_no");
            final String channel = uri.getQueryParameter("channel");
            // Stored on the client so the public sendResultToJs can answer this page later. A new
            // charge URI overwrites it, and a missing parameter leaves it null.
            jsCallback = uri.getQueryParameter("callback");
            if ("alipay".equals(channel)) {
                PaymentHelper.pay(view.getContext(), "alipay", orderNo);
            } else if ("wx".equals(channel)) {
                PaymentHelper.pay(view.getContext(), "wx", orderNo);
            } else {
                // Any other or missing channel shows the channel picker, which casts the view's
                // context to Activity. Picking an unknown type does nothing, and cancelling
                // reports code 1 to the page.
                PayChannelDialog.create((Activity)view.getContext(), new PayChannelDialog.OnChannelSelectedListener() {
                    @Override
                    public void onSelected(String type) {
                        switch (type) {
                            case "alipay":
                                PaymentHelper.pay(view.getContext(), "alipay", orderNo);
                                break;
                            case "wx":
                                PaymentHelper.pay(view.getContext(), "wx", orderNo);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        sendResultToJs(1, "取消支付");
                    }
                }).show();
            }
        }

        /**
         * Sends {"code": code, "message": message} to the callback from the last charge URI
         * through the base invokeJsCallback. JSON failures are only printed.
         */
        public void sendResultToJs(int code, String message) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code",code);
                jsonObject.put("message",message);
                invokeJsCallback(BrowserWebView.this, jsCallback, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected boolean handleShare(WebView webview, Uri uri) {
            // Copy-link URIs only copy and show a toast. They send no analytics event and never
            // set shareCallback.
            if (ShareActionHelper.isCopyLink(uri)) {
                copyLinkToClipboard(getContext(),uri);
            } else {
                // The share helper is created on first use and reused for later shares; release
                // frees it.
                if (dialogHelper == null) {
                    dialogHelper = new ShareHelper((Activity) webview.getContext());
                }
                shareCallback = uri.getQueryParameter("callback");
                ShareContent callParams = ShareActionHelper.parseShareContent(uri);
                // A panel share without a title is not performed. The host is asked for the title
                // instead, and the stored callback stays set with no result sent yet.
                if (!callParams.isDirectShare()&& TextUtils.isEmpty(callParams.getShareData().getTitle())){
                    if (pageListener != null) {
                        pageListener.onTitleRequested();
                    }
                } else {
                    ShareOptions dialogParams = dialogHelper.getShareOptions();
                    // Direct shares skip the selection panel; all other shares show it.
                    dialogParams.setShowPanel(!callParams.isDirectShare());
                    dialogHelper.share(callParams.getShareData(), callParams.getExtras(), dialogParams, new base.ShareCallback() {
                        @Override
                        public void onSuccess(String platform) {
                            if (shareCallback != null) {
                                // Result codes are 0 for success and 1 for failure or cancel, each
                                // paired with a short status word.
                                BrowserWebViewClient.this.invokeJsCallback(BrowserWebView.this,shareCallback,ShareActionHelper.buildResult(0,"success"));
                                shareCallback = null;
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (shareCallback != null) {
                                BrowserWebViewClient.this.invokeJsCallback(BrowserWebView.this,shareCallback,ShareActionHelper.buildResult(1,"failed"));
                                shareCallback = null;
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (shareCallback != null) {
                                BrowserWebViewClient.this.invokeJsCallback(BrowserWebView.this,shareCallback,ShareActionHelper.buildResult(1,"cancel"));
                                shareCallback = null;
                            }
                        }
                    });
                }
                // Counted for every non-copy share request, including ones deferred for a missing
                // title.
                EventSender.newEvent(getContext(), "share_webview").commit();
            }
            return true;
        }

        @Override
        protected boolean handleNotify(WebView view, Uri uri) {
            // The DOM-ready notification is forwarded but does not end processing, so the same URI
            // is still checked for a named action below.
            if (pageListener != null && uri != null &&
                    RouterTableNotify.isSchemeDomLoadFinish(uri)) {
                pageListener.onDomLoadFinished(view, uri.toString());
            }
            try{
                String actionName = uri.getQueryParameter("name");
                if (actionName != null){
                    if (actionName.equals("notifysignin")){
                        // Defaults are on=false and hour=9. Example:
                        // name=notifysignin&on=true&hour=20 posts SignInNotifyEvent(true, 20).
                        // on=yes becomes false, and hour=abc throws inside valueOf, which is
                        // swallowed, so the method returns false.
                        String on = uri.getQueryParameter("on");
                        on = on == null ? "false" : on;

                        String hour = uri.getQueryParameter("hour");
                        hour = hour == null ? "9" : hour;

                        SignInNotifyEvent event = new SignInNotifyEvent(Boolean.valueOf(on),
                                Integer.valueOf(hour));
                        EventBus.getDefault().post(event);
                        return true;
                    }
                }
            } catch (Exception e){
                //nop
            }
            // Unknown names, a missing name and parsing failures all return false, reporting the
            // URI as not handled.
            return false;
        }

        @Override
        protected boolean handleLogin(WebView view, Uri uri) {
            User me = AccountManager.getInstance(getContext()).getUser();
            // The callback is saved on the outer view before branching. A signed-in user gets it
            // at once as cb(null, null); otherwise it waits for handlePendingCallback.
            pendingCallback = uri.getQueryParameter("callback");
            if (me == null) {
                Router.login(getContext());
            } else {
                invokePendingCallback();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pageListener != null) {
                pageListener.onPageStarted2(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageListener != null) {
                pageListener.onPageFinished2(view,url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only the error code is forwarded, and the superclass method is not called.
            if (pageListener != null) {
                pageListener.onReceivedError2(errorCode);
            }
        }

        @Override
        public void release() {
            super.release();
            if (dialogHelper != null) {
                dialogHelper.release();
            }
        }

    }

    /**
     * Copies the url query parameter carried by the share URI, not the share URI itself.
     */
    private void copyLinkToClipboard(Context context, Uri uri){
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("链接",
                uri.getQueryParameter("url"));
        cm.setPrimaryClip(clip);
        Toast.makeText(context, "链接已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a gift-tagged item in the native shop client. A host containing "tmall" gives shop
     * type 2, otherwise one containing "taobao" gives 1, and other hosts return false. The URI
     * also needs a non-empty m_gift_pid, and checkTaobaoClient must pass. Example: a tmall host
     * with m_gift_pid=123 opens item 123 as type 2 and returns true. m_gift_pid=abc toasts the
     * parse error and returns false, so routing falls back to resolveIntent.
     */
    private boolean handleTaobaoItemUri(Uri uri) {
        boolean result = false;
        int shopType = 0;
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        if (uri.getHost().contains("tmall")) {
            shopType = 2;
        } else if (uri.getHost().contains("taobao")) {
            shopType = 1;
        }
        if (shopType == 0) {
            return false;
        }
        String pidString = uri.getQueryParameter("m_gift_pid");
        if (TextUtils.isEmpty(pidString)) {
            return false;
        }
        if (MobileClientInfo.checkTaobaoClient(this.getContext())) {
            try {
                long pid = Long.parseLong(pidString);
                GiftTaokeParams listener = GiftTaokeParams.create(this.getContext());
                Map<String, String> taokeParams = new HashMap<>();
                taokeParams.put("itemDetailViewType", "taobaoNative");
                // Sets a process-wide SDK default, which affects later item detail views too, not
                // just this call.
                TradeConfigs.defaultItemDetailWebViewType = "taobaoNative";
                AlibabaSDK.getService(ItemService.class).showTaokeItemDetailByItemId(
                        (Activity) this.getContext(),
                        new TradeProcessCallback() {
                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        }, null, pid, shopType, taokeParams, listener);

                result = true;
            } catch (NumberFormatException e) {
                ToastUtil.show(e.getMessage());
            }
        }
        return result;
    }

    /**
     * Adds the client headers only when the URL authority contains HostConfig.DOMAIN. Other hosts,
     * a null authority or a parse exception fall back to a plain loadUrl, and a null view or URL
     * does nothing.
     */
    public static void loadUrlWithHeaders(WebView webview,String url) {
        if (webview != null && url != null) {
            try {
                String host = Uri.parse(url).getAuthority();
                if (host != null && host.contains(HostConfig.DOMAIN)) {
                    webview.loadUrl(url, MobileClientInfo.getHeaders(webview.getContext()));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webview.loadUrl(url);
        }
    }
}
