/*
 * Builds the in-app browser: at construction a WebView sets its cookies, user agent and settings
 * from AppConfig, and then sends every navigation through the nested BrowserWebViewClient.
 * shouldOverrideUrlLoading tries, in order, an optional UrlInterceptor, the base client's scheme
 * handling, app-scheme routing, external intents, and finally an in-view load that adds headers
 * for HostConfig.HOST URLs. The client overrides BaseWebViewClient hooks for charge, share,
 * sign-in-notify and login URLs, and reports page, title, error and share events to one
 * WebViewListener. Results go back to page scripts as injected javascript: URLs from callJs and
 * callJsWithError. Touch events and handleBack set client flags that decide whether links open
 * externally and whether a revisited URL finishes the Activity.
 */
package com.cytavel.evvivio.module.base.webview.view;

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
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.event.NotifySigninEvent;
import com.cytavel.evvivio.module.base.util.IntentResolver;
import com.cytavel.evvivio.module.base.util.UrlUtils;
import com.cytavel.evvivio.module.base.webview.WebSettingsManager;
import com.cytavel.evvivio.module.base.webview.client.BaseWebViewClient;
import com.cytavel.evvivio.module.base.webview.client.bridge.WebViewBridgeHelper;
import com.cytavel.evvivio.module.base.webview.client.intercept.UrlInterceptor;
import com.cytavel.evvivio.module.config.local.HostConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.UserAgentConfig;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.shop.iflashbuy.loader.CartLoader;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.router.RouterTableNotify;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.share.ShareListener;
import com.cytavel.evvivio.share.model.ShareContent;
import com.cytavel.evvivio.share.options.ShareOptions;
import com.cytavel.evvivio.view.dialog.PayChannelDialog;
import com.cytavel.www.onesdk.AlibcHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Serves as its own touch and download listener; initWebView registers both.
 */
public class BrowserWebView extends ObservableWebView implements View.OnTouchListener, DownloadListener {

    public static final String TAG = BrowserWebView.class.getSimpleName();

    /**
     * Matches only dotted identifier chains such as "app.onLogin" or "$cb"; a value such as
     * "f();x" fails, so a callback name cannot add statements to the injected javascript: URL.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private WebViewListener listener;

    /**
     * Callback name from the last login URL. flushPendingCallback invokes it once with null
     * arguments and then clears it.
     */
    private String pendingCallback = null;
    /**
     * Callback name from the last share URL; the first share outcome answers it and clears it, so
     * each request is answered at most once.
     */
    private String shareCallback = null;

    private BrowserWebViewClient webClient;
    /**
     * Created on the first share URL from the view's Activity and reused afterwards; the client's
     * release frees it.
     */
    private ShareHelper shareHelper;

    public BrowserWebView(Context context) {
        super(context);
        initWebView();
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    private void initWebView() {
        // The client must exist before the listeners below are set, because onTouch and handleBack
        // call into it.
        webClient = new BrowserWebViewClient(getContext());
        // Resolves to the BaseWebView overload, so getWebViewClient returns this client as well.
        setWebViewClient(webClient);

        // Replaces the plain WebChromeClient that BaseWebView's init installed during the super
        // constructor.
        setWebChromeClient(new BrowserChromeClient());
        setDownloadListener(this);

        // From Lollipop, third-party cookies are enabled per WebView; older versions only offer
        // the global accept flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        // Settings
        WebSettings webSettings = getSettings();
        // The default is "true", which appends the app's user-agent suffix to the system string; a
        // config value that does not parse as true replaces the whole user agent with the suffix.
        if (Boolean.parseBoolean(AppConfig.getString("WebViewAdoptTmall", "true"))) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + UserAgentConfig.USER_AGENT);
        } else {
            webSettings.setUserAgentString(UserAgentConfig.USER_AGENT);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        // No default is passed here, so these storage and layout settings apply only when the
        // config value parses as true.
        if (Boolean.parseBoolean(AppConfig.getString("WebViewFlagEnable"))) {
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // When enabled, WebSettingsManager applies the settings described by the
        // WebViewGlobalParams config string to this view.
        if (Boolean.parseBoolean(AppConfig.getString("WebViewGlobalEnable", "false"))) {
            WebSettingsManager.getInstance().invokeSettings(AppConfig.getString("WebViewGlobalParams"), this);
        }

        setOnTouchListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Web contents debugging is turned on only when the application flags mark the build
            // debuggable.
            setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns nothing; it only flushes the pending login callback.
     */
    public void isAtBottom() {
        flushPendingCallback();
    }

    /**
     * Called from handleLoginUrl when a user is already stored, and from isAtBottom. Clearing the
     * field after the call turns a second call into a no-op.
     */
    public void flushPendingCallback() {
        if (pendingCallback != null) {
            callJs(pendingCallback, null);
            pendingCallback = null;
        }
    }

    private static boolean isJsFunctionName(String method) {
        return method != null && JS_FUNCTION_NAME.matcher(method).matches();
    }

    /**
     * Serializes object with Jackson and injects method(null, json), an error-first callback; e.g.
     * "app.cb" with a map holding code 0 loads javascript: app.cb(null, {"code":0});. A null
     * object becomes app.cb(null, null). A serialization failure goes to the same callback as an
     * Error.
     */
    public void callJs(String method, Object object) {
        if (!isJsFunctionName(method)) {
            Log.w(TAG, "Ignoring invalid callback name");
            return;
        }
        try {
            String result = new ObjectMapper().writeValueAsString(object);
            loadUrl("javascript: " + method + "(null, " + result + ");");
        } catch (IOException e) {
            callJsError(method, "ResultParsingError", "Cannot parsing result");
        }
    }

    public void callJsError(String method, String name, String message) {
        callJsWithError(method, "name", name, "message", message);
    }

    /**
     * Passes the page one Error object as the callback's only argument. The varargs are read two
     * at a time as key/value pairs, so an even count is expected, and JSONObject.quote turns each
     * into a JS string literal; e.g. callJsError("cb","X","m") builds err["name"] = "X";
     * err["message"] = "m"; inside the function.
     */
    private void callJsWithError(String method, String... keyValues) {
        if (!isJsFunctionName(method)) {
            Log.w(TAG, "Ignoring invalid callback name");
            return;
        }
        String command = "javascript: " + method + "((function () { var err = new Error(); ";
        for (int i = 0; i != keyValues.length; i += 2) {
            command += "err[" + JSONObject.quote(keyValues[i]) + "] = " + JSONObject.quote(keyValues[i + 1]) + "; ";
        }
        loadUrl(command + "return err; })());");
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The guessed name, based on the URL, Content-Disposition and MIME type, is used as the
        // file name in the public Downloads directory.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        try {
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                // DownloadManager is available
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                request.setMimeType(mimetype);
                request.setDescription(url);

                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // Copies the page's cookies, user agent and current URL (as Referer) onto the
                // request, so the download is fetched with the same headers as the page.
                String cookie = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookie);
                request.addRequestHeader("User-Agent", userAgent);
                request.addRequestHeader("Referer", getUrl());

                downloadManager.enqueue(request);
                Toast.makeText(getContext(), R.string.toast_download_started, Toast.LENGTH_SHORT).show();
            } else {
                // External activity needed
                Intent intent = IntentResolver.buildViewIntent(getContext(), Uri.parse(url), mimetype);
                if (intent != null) {
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_cannot_download_binary, Toast.LENGTH_SHORT).show();
            Log.e("BrowserWebView", "Unable to start download", e);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch to the WebView. The client is told that a user gesture
        // happened, which allows the next navigation to open externally and stops history
        // recording.
        NBSEventTrace.onTouchEvent(view, motionEvent);
        webClient.onUserTouch();
        return false;
    }

    /**
     * First arms the client, so that if the next URL loaded was already recorded the Activity
     * finishes. Returns true when a WebView back step was taken; returns false when there is no
     * history, leaving back handling to the caller.
     */
    public boolean handleBack() {
        boolean finished = false;
        webClient.armBackFinish();
        if (canGoBack()) {
            finished = true;
            goBack();
        }
        return finished;
    }

    public BrowserWebViewClient getBrowserWebViewClient() {
        return webClient;
    }

    private class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation without retaining the grant, and only when the origin's authority
            // contains HostConfig.HOST; a null origin is denied. String.valueOf turns a null
            // authority into "null", so contains never runs on null.
            callback.invoke(origin, origin != null && String.valueOf(Uri.parse(origin).getAuthority()).contains(HostConfig.HOST), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listener != null) {
                listener.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Maps each console message to the matching Log level; returning true marks the
            // message as handled.
            super.onConsoleMessage(consoleMessage);
            if (consoleMessage.message() != null) {
                switch (consoleMessage.messageLevel()) {
                    case DEBUG:
                        Log.d(TAG, consoleMessage.message());
                        break;
                    case ERROR:
                        Log.e(TAG, consoleMessage.message());
                        break;
                    case LOG:
                        Log.i(TAG, consoleMessage.message());
                        break;
                    case TIP:
                        Log.v(TAG, consoleMessage.message());
                        break;
                    case WARNING:
                        Log.w(TAG, consoleMessage.message());
                        break;
                }
            }
            return true;
        }
    }

    public class BrowserWebViewClient extends BaseWebViewClient {

        private UrlInterceptor interceptor;
        /**
         * Starts true, and a user touch sets it again; each navigation that reaches the end of
         * shouldOverrideUrlLoading clears it, so external handlers are tried only before that
         * point.
         */
        private boolean externalOpen = true;
        /**
         * URLs are recorded only until the first touch, so history holds the URLs navigated before
         * the user interacted.
         */
        private boolean recordHistory = true;
        /**
         * armBackFinish sets it; the next checkFinishOnUrl clears it, whatever that call returns.
         */
        private boolean backPending;
        private List<String> history = new ArrayList<>();
        /**
         * After lockRedirect, shouldKeepWindow always returns false, so launching an external
         * intent never finishes the Activity.
         */
        private boolean redirectLocked = false;

        /**
         * Callback name from the last charge URL; it stays empty until a charge URL arrives, and
         * onPayResult reports to it.
         */
        private String chargeCallback = "";

        public BrowserWebViewClient(Context context) {
            super(context);
        }

        /**
         * The URL is added before the lookup, so while recording is on, an armed back always
         * matches and finishes the Activity. After a touch has stopped recording, back finishes
         * only when the new URL was seen earlier. The context must be an Activity.
         */
        private boolean checkFinishOnUrl(String url) {
            if (recordHistory) {
                history.add(url);
            }
            if (backPending && history.contains(url)) { // User previously hit back
                boolean finished = true;
                ((Activity) getContext()).finish();
                backPending = false;
                return finished;
            } else {
                backPending = false;
                return false;
            }
        }

        public void armBackFinish() {
            backPending = true;
        }

        public void onUserTouch() {
            externalOpen = true;
            recordHistory = false;
        }

        public void lockRedirect() {
            redirectLocked = true;
        }

        public void setInterceptor(UrlInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        private boolean isAssetUrl(Uri uri) {
            if (uri != null) {
                String url = uri.toString();
                return url.startsWith("file:///android_asset/");
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Spaces are stripped first, so every later check and the final load use the compacted
            // URL.
            url = url.replace(" ", "");
            if (checkFinishOnUrl(url)) {
                return true;
            }
            Uri uri = Uri.parse(url);

            // Order matters: the interceptor decides first, then the base scheme handling, then
            // app-scheme routing; only URLs that none of them consume reach the external and
            // in-view logic below.
            if (interceptor != null && interceptor.canIntercept(uri)) {
                return interceptor.intercept(uri);
            }
            if (handleScheme(view, uri)) {
                return true;
            }

            // A cytavel: URL that the router cannot resolve falls through to the generic handling.
            if ("cytavel".equals(uri.getScheme())) {
                if (Router.route(getContext(), uri).isSuccess()) {
                    return true;
                }
            }

            // Bundled asset pages are left to the WebView's own load, without headers or external
            // checks.
            if (isAssetUrl(uri)) {
                return false;
            }

            boolean isInternalUrl = UrlUtils.isInternalUri(uri);

            // Tried only for non-internal URLs while externalOpen is set. If the resolved intent
            // targets this same Activity class, returning false lets the WebView load the URL
            // itself. Otherwise the intent is launched.
            if (this.externalOpen && !isInternalUrl) {
                if (handleTaobaoUri(uri)) {
                    if (shouldKeepWindow(uri)) {
                        ((Activity) getContext()).finish();
                    }
                    return true;
                }
                Intent intent = IntentResolver.buildIntent(getContext(), uri);
                if (intent != null) {
                    ComponentName component = intent.getComponent();
                    if (component != null && getContext().getClass().getName().equals(component.getClassName())) {
                        return false;
                    }
                    getContext().startActivity(intent);
                    if(IntentResolver.shouldKeepPage(uri)) {
                        return true;
                    }
                    // After this block execution continues, so a launched URL that is not kept is
                    // also loaded in this view if isLoadableUrl accepts it.
                    if(shouldKeepWindow(uri)){
                        ((Activity) getContext()).finish();
                    }

                }
            }

            // Loading here lets loadUrlWithHeaders add host headers; the method then returns true,
            // so the WebView's own load never runs and a URL that is not loadable is dropped.
            if (UrlUtils.isLoadableUrl(url)) {
                loadUrlWithHeaders(view, url);
            }
            // Only navigations that reach this line clear the flag; every earlier return leaves it
            // as it was.
            externalOpen = false;

            return true;
        }

        /**
         * True tells the caller to finish the Activity. Opaque URIs such as mailto:x return true
         * before getQueryParameter runs, which avoids the exception Uri throws for opaque URIs.
         * Hierarchical URIs return true unless the query has keepWhenRedirect=true.
         */
        private boolean shouldKeepWindow(Uri uri) {
            if (redirectLocked) {
                return false;
            }
            return uri.isOpaque() || !"true".equals(uri.getQueryParameter("keepWhenRedirect"));
        }

        @Override
        protected boolean handleCustomScheme(WebView view, Uri uri) {
            // Only type=charge is handled here; every other custom-scheme URL goes to the base
            // implementation.
            if ("charge".equals(uri.getQueryParameter("type"))) {
                handleChargeUrl(view, uri);
                return true;
            } else {
                return super.handleCustomScheme(view, uri);
            }
        }

        /**
         * The callback is stored before paying so onPayResult can answer it later. A recognised
         * channel value pays directly with the order number. Any other value opens a channel
         * dialog, and cancelling it reports code 1.
         */
        private void handleChargeUrl(WebView view, Uri uri) {
            final String orderNo = uri.getQueryParameter("order_no");
            String channel = uri.getQueryParameter("channel");
            chargeCallback = uri.getQueryParameter("callback");
            if ("alipay".equals(channel)) {
                CartLoader.pay(view.getContext(), "alipay", orderNo);
            } else if ("wx".equals(channel)) {
                CartLoader.pay(view.getContext(), "wx", orderNo);
            } else {
                PayChannelDialog dialog = PayChannelDialog.create((Activity) view.getContext(), new PayChannelDialog.PayChannelCallback() {
                    @Override
                    public void onChannelSelected(String channel) {
                        // A channel from the dialog that matches neither case does nothing.
                        switch (channel) {
                            case "wx":
                                CartLoader.pay(view.getContext(), "wx", orderNo);
                                break;
                            case "alipay":
                                CartLoader.pay(view.getContext(), "alipay", orderNo);
                                break;
                        }
                    }
                    @Override
                    public void onCancel() {
                        onPayResult(1, "取消支付");
                    }
                });
                dialog.show();
            }
        }

        /**
         * Sends {code, message} to the stored charge callback through the base invokeCallback.
         * JSON failures are printed, not thrown.
         */
        public void onPayResult(int code, String message) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", message);
                invokeCallback(BrowserWebView.this, chargeCallback, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected boolean handleShareUrl(WebView view, Uri uri) {
            // A copy-link URL is handled before any share setup: the url query parameter goes to
            // the clipboard.
            if (WebViewBridgeHelper.isCopyLink(uri)) {
                copyLink(getContext(), uri);
                return true;
            }

            if (shareHelper == null) {
                Activity activity = (Activity) view.getContext();
                shareHelper = new ShareHelper(activity);
            }

            // Overwrites any earlier share callback, so only the latest share request gets an
            // answer.
            shareCallback = uri.getQueryParameter("callback");

            final ShareContent shareContent = WebViewBridgeHelper.parseShareContent(uri);
            // Shares when the request is direct or has a title, and a direct share hides the
            // platform panel; otherwise the listener is told sharing is unavailable. The method
            // returns true in every case, so share URLs never load in the view.
            if (shareContent.isDirectShare() || !TextUtils.isEmpty(shareContent.getShareData().getTitle())) {
                ShareOptions options = shareHelper.getShareOptions();
                options.setShowPanel(!shareContent.isDirectShare());
                shareHelper.share(shareContent.getShareData(), shareContent.getExtras(), options, new ShareListener() {
                    @Override
                    public void onPlatformSelected(String shareType) {
                        // Records a share analytics event, with the chosen platform mapped to its
                        // server type.
                        BiEventBuilder.createShareEvent(BrowserWebViewClient.this.getContext(), "share_webview")
                                .setShareTo(ShareHelper.toServerType(shareType)).commit();
                    }

                    @Override
                    public void onSuccess(String shareType) {
                        // Success answers with code 0, error and cancel with code 1, and the field
                        // is then cleared so later outcomes send nothing.
                        if (shareCallback != null) {
                            BrowserWebViewClient.this.invokeCallback(BrowserWebView.this, shareCallback,
                                    WebViewBridgeHelper.buildResult(0, "success"));
                            shareCallback = null;
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (shareCallback != null) {
                            BrowserWebViewClient.this.invokeCallback(BrowserWebView.this, shareCallback,
                                    WebViewBridgeHelper.buildResult(1, "failed"));
                            shareCallback = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (shareCallback != null) {
                            BrowserWebViewClient.this.invokeCallback(BrowserWebView.this, shareCallback,
                                    WebViewBridgeHelper.buildResult(1, "cancel"));
                            shareCallback = null;
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onShareUnavailable();
                }
            }
            return true;
        }

        @Override
        protected boolean handleSignInNotify(WebView view, Uri uri) {
            if (listener != null) {
                if (uri != null && RouterTableNotify.isSchemeDomLoadFinish(uri)) {
                    listener.onDomLoadFinished(view, uri.toString());
                }
            }
            if (uri != null) {
                try {
                    String name = uri.getQueryParameter("name");
                    if (name != null && name.equals("notifysignin")) {
                        String on = uri.getQueryParameter("on");
                        on = on == null ? "false" : on;

                        String hour = uri.getQueryParameter("hour");
                        hour = hour == null ? "9" : hour;

                        NotifySigninEvent event = new NotifySigninEvent(Boolean.valueOf(on), Integer.valueOf(hour));
                        EventBus.getDefault().post(event);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected boolean handleLoginUrl(WebView view, Uri uri) {

            // Login URLs always consume the navigation. The callback is stored first: with no
            // stored user the login screen opens and the callback waits, otherwise
            // flushPendingCallback answers it at once.
            User user = LocalConfig.getInstance(getContext()).getUser();
            pendingCallback = uri.getQueryParameter("callback");

            if (user == null) {
                Router.login(getContext());
            } else {
                flushPendingCallback();
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.onReceivedError(errorCode);
            }
        }

        @Override
        public void release() {
            // Releases the base client first, then the share helper if one was created.
            super.release();
            if (shareHelper != null) {
                shareHelper.release();
            }
        }
    }

    /**
     * Opens a detail page through AlibcHelper instead of the WebView when the host contains either
     * checked substring, an item id is present and MobileClientInfo.checkTaobaoClient passes. The
     * id is read from m_gift_pid, falling back to id when that is empty or the text "null"; e.g.
     * ?m_gift_pid=null&id=42 opens 42. A missing id, a failed check or an exception returns false,
     * so normal handling continues.
     */
    private boolean handleTaobaoUri(final Uri uri) {

        String host = uri.getHost();
        if (host == null) {
            return false;
        }

        if ( host.contains("tmall") || host.contains("taobao") ) {
            String id = uri.getQueryParameter("m_gift_pid");
            if ( TextUtils.isEmpty(id) || "null".equals(id) ) {
                id = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
            }
            if (!MobileClientInfo.checkTaobaoClient(this.getContext())) {
                return false;
            }
            try {
                AlibcHelper.openDetailPage((Activity) getContext(), id, AppConfig.getTaobaoPid());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Works on any WebView. Headers from UrlUtils are added only when the URL's authority contains
     * HostConfig.HOST; other URLs, and any exception while checking, fall back to a plain loadUrl.
     * A null view or URL does nothing.
     */
    public static void loadUrlWithHeaders(WebView webView, String url) {
        if (webView == null || url == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getAuthority();
            if (host != null && host.contains(HostConfig.HOST)) {
                Map<String, String> headers = UrlUtils.getRequestHeaders(webView.getContext());
                webView.loadUrl(url, headers);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl(url);
    }

    /**
     * Callbacks forwarded from the chrome and view clients; each one fires only while a listener
     * is set.
     */
    public interface WebViewListener {
        void onReceivedError(int statusCode);

        void onShareUnavailable();

        void onReceivedTitle(WebView webView, String title);

        void onDomLoadFinished(WebView webView, String url);

        void onPageFinished(WebView webView, String url);

        void onPageStarted(WebView webView, String url, Bitmap favicon);
    }

    /**
     * The link is taken from the url query parameter; the clip label and the toast text are fixed
     * strings.
     */
    private void copyLink(Context context, Uri uri) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = uri.getQueryParameter("url");
        ClipData clip = ClipData.newPlainText("链接", content);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "链接已复制到剪切板", Toast.LENGTH_SHORT).show();
    }
}
