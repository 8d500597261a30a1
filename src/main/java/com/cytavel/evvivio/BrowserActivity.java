/*
 * Shows a web page, taken from the launching intent's data URI, in a WebView and links that page
 * to native features. The page asks for actions by navigating to "cytavel" scheme URIs.
 * shouldOverrideUrlLoading sends those to interopWithUri, and hands any other link to an outside
 * app. Results go back to the page by loading "javascript:" URLs that call a page function named
 * by the request, with an (error, result) pair. Cookie refresh (onStart and /signin) and sharing
 * (menu picker and /share-url) keep pending callback names and the SSO handler in fields, which
 * their listeners later read and clear. onActivityResult forwards results to that SSO handler and
 * to ShareUtils.
 */
package com.cytavel.evvivio;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.cytavel.evvivio.bean.share.WeiboUrlBean;
import com.cytavel.evvivio.bean.share.WeiboUrlsBean;
import com.cytavel.evvivio.model.App;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.model.WebLocation;
import com.cytavel.evvivio.model.event.SignInReminderEvent;
import com.cytavel.evvivio.net.misc.CookieRequest;
import com.cytavel.evvivio.network.weibo.ShareRequestUtils;
import com.cytavel.evvivio.share.NewSharingPlatforms;
import com.cytavel.evvivio.share.SimpleSharingPlatform;
import com.cytavel.evvivio.share.base.CancelledByUserException;
import com.cytavel.evvivio.share.base.NewSharingPlatform;
import com.cytavel.evvivio.share.integration.NewSharingAgent;
import com.cytavel.evvivio.share.integration.NewSharingPlatformPicker;
import com.cytavel.evvivio.util.CommonLog;
import com.cytavel.evvivio.util.Constant;
import com.cytavel.evvivio.util.ExternalComponent;
import com.cytavel.evvivio.util.Router;
import com.cytavel.evvivio.util.ShareUtils;
import com.cytavel.evvivio.util.WeiboUtils;
import com.cytavel.evvivio.view.ObservableWebView;
import com.cytavel.evvivio.view.credit.CreditToast;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tietie.foundation.util.Strings;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class BrowserActivity extends RetrofitBaseActivity implements View.OnClickListener, DownloadListener {

    public static final String TAG = BrowserActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate. EXTRAS_RIGHT_ITEM_CALLBACK names a page function that is
     * called when the right text item is tapped.
     */
    public static final String EXTRAS_EXPORTABLE = "com.cytavel.evvivio.extras.Exportable";
    public static final String EXTRAS_TITLE = "com.cytavel.evvivio.extras.Title";
    public static final String EXTRAS_RIGHT_ITEM_TITLE = "com.cytavel.evvivio.extras.RightItemTitle";
    public static final String EXTRAS_RIGHT_ITEM_CALLBACK = "com.cytavel.evvivio.extras.RightItemCallback";

    /**
     * Stays true only when the intent carries no extras at all. If any extra is present, onCreate
     * overwrites it with getBoolean, which gives false when the exportable key is absent.
     */
    private boolean mExportable = true;
    private ObservableWebView mWebView;
    private NewSharingAgent mSharingAgent;
    private SsoHandler mSsoHandler;
    /**
     * Page function from a /signin request. The cookie listener calls it at most once and then
     * clears it.
     */
    private String mCookieSyncCallback;
    private String mRightItemTitle;
    /**
     * Set to "" for a non-exportable page. "" fails isValidCallbackName, so a later
     * invokeSuccessCallback with it does nothing.
     */
    private String mRightItemCallback;

    /**
     * Returned by getScreenName. It stays null unless the first path segment is one of the two
     * recognised ones.
     */
    private String mAnalyticName;
    private String mTitle;
    /**
     * Shared by onStart and /signin, so every cookie refresh ends here, whichever one started it.
     */
    private RequestListener<String> mCookieSyncListener = new RequestListener<String>() {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Reports the failure to a pending /signin callback once, then clears it so a later
            // refresh cannot report it again.
            if (BrowserActivity.this.mCookieSyncCallback != null) {
                BrowserActivity.this.invokeErrorCallback(BrowserActivity.this.mCookieSyncCallback, "UnknownError", "Unknown error occurred during request execution.");
                BrowserActivity.this.mCookieSyncCallback = null;
            }
        }

        @Override
        public void onRequestSuccess(String cookieString) {
            if (cookieString != null) {
                CookieManager cookieManager = CookieManager.getInstance();
                // The cookie is stored under its own domain attribute. Without one the cookie is
                // dropped and logged, but syncing and the callbacks below still run.
                String url = Strings.findCookieProperty(cookieString, "domain");
                if (url != null) {
                    cookieManager.setCookie(url, cookieString);
                } else {
                    CommonLog.e("BrowserActivity", "cookie url == null ");
                }
                // Flushes the new cookie so later page requests send it.
                CookieSyncManager.getInstance().sync();
                if (BrowserActivity.this.mCookieSyncCallback != null) {
                    BrowserActivity.this.invokeSuccessCallback(BrowserActivity.this.mCookieSyncCallback, null);
                    BrowserActivity.this.mCookieSyncCallback = null;
                }
                // Runs on every non-null result, including each onStart refresh, so the page gets
                // onAuthorizationStateChanged even when nothing asked for it.
                BrowserActivity.this.invokeSuccessCallback("onAuthorizationStateChanged", null);

            }
        }
    };
    /**
     * Page function from /share-url. Success, failure or picker cancellation reports to it once
     * and resets it to null.
     */
    private String mSharingEventCallbackName = null;
    /**
     * Created only by shareApp. Until then, onActivityResult has no ShareUtils to forward to.
     */
    private ShareUtils mShareUtils;

    /**
     * Puts the URL only in the data field, with no extras, so the page loads as exportable and
     * titled by the page itself.
     */
    public static Intent createIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(uri);
        return intent;
    }

    public static Intent createIntent(Context context, String url) {
        return createIntent(context, Uri.parse(url));
    }

    public static Intent createIntent(Context context, String url, boolean exportable) {
        Intent intent = createIntent(context, url);
        intent.putExtra(EXTRAS_EXPORTABLE, exportable);
        return intent;
    }

    /**
     * Each overload builds on the one before, adding one extra per step.
     */
    public static Intent createIntent(Context context, String url, String title, boolean exportable) {
        Intent intent = createIntent(context, url, exportable);
        intent.putExtra(EXTRAS_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharingAgent = NewSharingAgent.create();
        mCookieSyncCallback = null;

        mRightItemTitle = null;
        mRightItemCallback = null;

        setContentView(R.layout.activity_browser);
        // Creates the sync manager that onStart, onStop and the cookie listener later get through
        // getInstance.
        CookieSyncManager.createInstance(getApplicationContext());

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getBoolean defaults to false here, e.g. an intent with only a title extra gives a
            // non-exportable page.
            mExportable = extras.getBoolean(EXTRAS_EXPORTABLE);
            mTitle = extras.getString(EXTRAS_TITLE);
            mRightItemTitle = extras.getString(EXTRAS_RIGHT_ITEM_TITLE);
            mRightItemCallback = extras.getString(EXTRAS_RIGHT_ITEM_CALLBACK);
        }

        mWebView = (ObservableWebView) findViewById(R.id.web);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // File downloads started by the page go to onDownloadStart instead of being ignored.
        mWebView.setDownloadListener(this);

        // A data URI is needed here: it feeds the analytics name, the credit-rules check and the
        // initial load.
        Uri uri = intent.getData();
        setAnalyticName(uri);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUserAgentString(Constant.USER_AGENT_STRING);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        mWebView.loadUrl(uri.toString());


        if (mTitle != null) {
            getYaActionBar().setTitle(mTitle);
        }
        // Turns off export for a path ending in credit/rules. For example /m/credit/rules has last
        // segment "rules" and previous segment "credit", so mExportable becomes false. A path with
        // fewer than two segments is never matched.
        final List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2 && segments.get(segments.size() - 1).equals("rules") && segments.get(segments.size() - 2).equals("credit")) {
            mExportable = false;
        }

        // Placed after every field above is set, so the action bar refresh sees the final title
        // and export flag.
        invalidateYaActionBar();
    }

    /**
     * Checks only the first path segment. For example /qrcodes/42 gives "scan_qr_code_view", and
     * an empty path leaves the name null.
     */
    private void setAnalyticName(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.size() <= 0) {
            return;
        }

        if ("qrcodes".equals(pathSegments.get(0))) {
            mAnalyticName = "scan_qr_code_view";
        } else if ("secret_barcodes".equals(pathSegments.get(0))) {
            mAnalyticName = "scan_bar_code_view";
        }
    }

    /**
     * A right-item title from the extras replaces the open-in-apps button with a text item.
     * Otherwise the button is shown, or hidden but kept in the layout.
     */
    @Override
    public void onPopulateRightAreaItems(LinearLayout container) {
        super.onPopulateRightAreaItems(container);
        if (mRightItemTitle != null) {
            getLayoutInflater().inflate(R.layout.menu_profile, container);
            TextView menuView = (TextView) container.findViewById(R.id.tv_menu_right);
            menuView.setText(mRightItemTitle);
            menuView.setOnClickListener(this);
        } else {
            getLayoutInflater().inflate(R.layout.menu_browser, container);

            View openButton = container.findViewById(R.id.action_open_in_external_apps);
            openButton.setOnClickListener(this);
            if (mExportable) {
                openButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the bar layout keeps the button's space.
                openButton.setVisibility(View.INVISIBLE);
                mRightItemCallback = "";
            }
        }
    }

    /**
     * Refreshes the cookies on every start. startSync is paired with stopSync in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        getJacksonSpiceManager().execute(new CookieRequest(), mCookieSyncListener);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onStop() {
        super.onStop();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onPopulateLeftAreaItems(LinearLayout container) {
        super.onPopulateLeftAreaItems(container);
        getLayoutInflater().inflate(R.layout.menu_back, container).findViewById(R.id.action_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_open_in_external_apps:
                shareToFriends();
                return;

            case R.id.action_back:
                // Back steps through WebView history first and closes the activity only when there
                // is none left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                return;
            // If the extras gave no callback, the text item falls back to the share picker.
            case R.id.tv_menu_right:
                if (mRightItemCallback != null) {
                    invokeSuccessCallback(mRightItemCallback, null);
                } else {
                    shareToFriends();
                }
                return;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void shareToFriends() {
        NewSharingPlatformPicker.create(BrowserActivity.this, new NewSharingPlatformPicker.OnSharingPlatformSelectedListener() {

            @Override
            public boolean beforePlatformSelected() {
                return false;
            }

            @Override
            public void onPlatformSelected(final NewSharingPlatform platform) {
                // For the "weibo" platform id the current URL is first shortened by an async
                // request, and sharing starts only after it returns. Any other platform shares the
                // URL as it is.
                if ("weibo".equals(((NewSharingPlatforms) platform).getPlatformId())) {
                    // The handler is kept in a field so onActivityResult can pass authorization
                    // results to it while the share runs.
                    mSsoHandler = WeiboUtils.getSsoHandler(BrowserActivity.this);
                    String appkey = ShareUtils.getShareInfoByName("weibo").getAppkey();
                    ShareRequestUtils.tranlateLongWeiboUrl(BrowserActivity.this, appkey, mWebView.getUrl(), new Callback<WeiboUrlsBean>() {
                        @Override
                        public void success(WeiboUrlsBean weiboUrlsBean, Response response) {
                            // Uses the first short URL in the response.
                            String url_short = weiboUrlsBean.getUrls().get(0).getUrlShort();
                            shareWebLocation((NewSharingPlatforms) platform, url_short);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A shortening failure shows a toast only. No page callback is
                            // reported.
                            CommonLog.e("长转短失败：：" + error.getMessage());
                            Toast.makeText(BrowserActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    shareWebLocation((NewSharingPlatforms) platform, mWebView.getUrl());
                }

            }

            // When /share-url came without a target, this picker opened instead, so cancelling it
            // tells that pending page callback that the user cancelled.
            @Override
            public void onCancel() {

                if (mSharingEventCallbackName != null) {
                    invokeErrorCallback(mSharingEventCallbackName, "UserCancellationError", "Request cancelled.");
                    mSharingEventCallbackName = null;
                }
            }
        }).show();
    }

    /**
     * Builds the shared item from the page title, the given URL and the app icon URL from
     * resources. It passes whatever mSsoHandler is current, and the adapter clears that handler
     * when sharing finishes.
     */
    private void shareWebLocation(NewSharingPlatforms platform, String webUrl) {
        WebLocation webLocation = new WebLocation();
        webLocation.setTitle(mWebView.getTitle());
        webLocation.setUrl(webUrl);
        webLocation.setImageUri(getString(R.string.url_app_icon));
        mSharingAgent.on(webLocation).to(mSharingAgent.new ShareAdapter(platform, mSsoHandler) {
            @Override
            public void onShareComplete(String code) {
                mSsoHandler = null;
            }

            @Override
            public void onShareFailure(String code, Throwable e) {
                mSsoHandler = null;

            }
        }).share(BrowserActivity.this);
    }

    /**
     * Shares the app itself. A current URL containing "/credit/sign" selects type 1 with no toast,
     * and any other URL selects type 0 with the toast on.
     */
    private void shareApp() {
        mShareUtils = ShareUtils.init();
        boolean showToast = true;
        int type = 0;
        String url = mWebView.getUrl();
        if (url.contains("/credit/sign")) {
            type = 1;
            showToast = false;
        }
        mShareUtils.shareToFriends(this, App.INSTANCE, type, showToast, new ShareUtils.OnSharedListener() {
            @Override
            public void onShareSuccess(String type) {
                // The invite toast is skipped when the share went to the clipboard.
                if (!"clipboard".equals(type)) {
                    CreditToast.showToast(BrowserActivity.this, getString(R.string.invite_success));
                }
            }

            @Override
            public void onShareFailed() {

            }

            @Override
            public void onShareCancle() {

            }
        });
    }

    /**
     * Returns true for every "cytavel" scheme URI, unsupported paths included, which get an update
     * prompt instead. It returns false for any other scheme, so the caller sends those links
     * elsewhere.
     */
    private boolean interopWithUri(String uri_string) {
        boolean handled = false;

        // strip whitespace before parsing
        uri_string = uri_string.replace(" ", "");
        Uri uri = Uri.parse(uri_string);
        if ("cytavel".equals(uri.getScheme())) {
            handled = true;

            // /share-url with a target shares directly. Without one, it opens the platform picker.
            if ("/share-url".equals(uri.getPath())) {
                mSharingEventCallbackName = uri.getQueryParameter("callback");
                String target = uri.getQueryParameter("target");

                if (target != null) {
                    try {
                        Platform.ShareParams sharingParams = new Platform.ShareParams();
                        // Copies every query parameter, callback and target included, into the
                        // share params. For a repeated name only the first value is kept.
                        for (String name : uri.getQueryParameterNames()) {
                            sharingParams.set(name, uri.getQueryParameter(name));

                        }
                        mSsoHandler = WeiboUtils.getSsoHandler(this);
                        // A new agent carries these params, but the adapter is an inner instance
                        // of mSharingAgent.
                        NewSharingAgent.create().on(sharingParams).to(mSharingAgent.new ShareAdapter(new SimpleSharingPlatform(target), mSsoHandler) {
                            @Override
                            public void onShareComplete(String path) {
                                if (mSharingEventCallbackName != null) {
                                    invokeSuccessCallback(mSharingEventCallbackName, null);
                                    mSharingEventCallbackName = null;
                                }
                                mSsoHandler = null;

                            }

                            @Override
                            public void onShareFailure(String path, Throwable throwable) {
                                if (mSharingEventCallbackName != null) {
                                    // Counts a share as cancelled by the user when the error
                                    // itself is a RequestCancelledException, or when its cause is
                                    // a CancelledByUserException.
                                    if (throwable instanceof RequestCancelledException || throwable.getCause() instanceof CancelledByUserException) {
                                        invokeErrorCallback(mSharingEventCallbackName, "UserCancellationError", "Request cancelled.");
                                    } else {
                                        invokeErrorCallback(mSharingEventCallbackName, "UnknownError", "Unknown error occurred during request execution.");
                                    }
                                    mSharingEventCallbackName = null;
                                    mSsoHandler = null;
                                }

                            }
                        }).share(this);

                    } catch (Exception exception) {
                        if (mSharingEventCallbackName != null) {
                            invokeErrorCallback(mSharingEventCallbackName, "MalformedRequestError", "Cannot handle a malformed request.");
                            mSharingEventCallbackName = null;
                        }
                    }
                } else {
                    shareToFriends();
                }
            } else if ("/signin".equals(uri.getPath())) {
                User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
                if (user == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    this.startActivity(intent);
                } else {
                    getJacksonSpiceManager().execute(new CookieRequest(), mCookieSyncListener);
                }
                // Stored after the request starts. The listener reads it when the result arrives.
                mCookieSyncCallback = uri.getQueryParameter("callback");
            } else if ("/notify".equals(uri.getPath())) {
                // Only name=notifysignin is supported. on defaults to "false" and hour to "9". For
                // example ?name=notifysignin&on=true&hour=20 posts a reminder event of (true, 20),
                // and any on value other than "true" gives false.
                String name = uri.getQueryParameter("name");
                if (name != null && name.equals("notifysignin")) {
                    String on = uri.getQueryParameter("on");
                    if (on == null) {
                        on = "false";
                    }
                    String hour = uri.getQueryParameter("hour");
                    if (hour == null) {
                        hour = "9";
                    }
                    SignInReminderEvent event = new SignInReminderEvent(Boolean.valueOf(on), Integer.parseInt(hour));
                    EventBus.getDefault().post(event);
                } else {
                    CommonLog.e("不支持的url::" + uri_string);
                    Toast.makeText(this, getString(R.string.alert_to_update), Toast.LENGTH_SHORT).show();
                }

            } else if ("/page".equals(uri.getPath())) {
                // Router decides whether the URI maps to a screen. Otherwise the user is asked to
                // update the app.
                Boolean handledUrl = Router.launchActivity(this, uri);
                if (!handledUrl) {
                    CommonLog.e("不支持的url::" + uri_string);
                    Toast.makeText(this, getString(R.string.alert_to_update), Toast.LENGTH_SHORT).show();
                }
            } else if ("/share-app".equals(uri.getPath())) {
                shareApp();
            } else {
                CommonLog.e("不支持的url::" + uri_string);
                Toast.makeText(this, getString(R.string.alert_to_update), Toast.LENGTH_SHORT).show();

            }
        }

        return handled;
    }

    /**
     * Accepts dotted identifier paths, e.g. "app.onShared" or "$cb". It rejects "", "a..b" and
     * "cb()", so a callback name cannot inject more script.
     */
    private static final Pattern CALLBACK_NAME_PATTERN = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private static boolean isValidCallbackName(String callback) {
        return callback != null && CALLBACK_NAME_PATTERN.matcher(callback).matches();
    }

    /**
     * Calls the page function node-style, with a null error and the result as JSON. For example
     * callback "cb" with a null result loads "javascript: cb(null, null);". If serialization
     * fails, the same callback gets a ResultParsingError instead.
     */
    private void invokeSuccessCallback(String callback, Object result) {
        if (!isValidCallbackName(callback)) {
            return;
        }
        try {
            mWebView.loadUrl("javascript: " + callback + "(null, " + getObjectMapper().writeValueAsString(result) + ");");
        } catch (IOException exception) {
            invokeErrorCallback(callback, "ResultParsingError", "Cannot parsing result");
        }
    }

    /**
     * Properties come in name/value pairs and become fields of a JavaScript Error. For example
     * ("cb", "name", "UnknownError", "message", "x") loads a script that sets err.name =
     * 'UnknownError' and err.message = 'x', then calls cb(err).
     */
    private void invokeErrorCallback(String callback, String... errorProperties) {
        if (!isValidCallbackName(callback)) {
            return;
        }
        String script = "javascript: " + callback + "((function () { var err = new Error(); ";
        for (int i = 0; i != errorProperties.length; i += 2) {
            script += "err." + errorProperties[i] + " = '" + errorProperties[i + 1] + "'; ";
        }
        script += "return err; })());";

        mWebView.loadUrl(script);
    }

    /**
     * The common form: the error gets only a name and a message.
     */
    private void invokeErrorCallback(String callback, String errorName, String errorMessage) {
        invokeErrorCallback(callback, "name", errorName, "message", errorMessage);
    }

    /**
     * Same as above, with the message read from a string resource.
     */
    private void invokeErrorCallback(String callback, String errorName, int errorMessageID) {
        invokeErrorCallback(callback, errorName, getString(errorMessageID));
    }

    private class WebViewClient extends android.webkit.WebViewClient {

        /**
         * "cytavel" URIs are consumed by interopWithUri. For any other link, an outside intent is
         * built. If that intent resolves to this activity, false lets the WebView load the link in
         * place. Otherwise the intent is launched, or a toast is shown when none exists. The
         * WebView never loads those links itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!interopWithUri(url)) {
                Intent intent = ExternalComponent.createIntentWithAnyUri(BrowserActivity.this, Uri.parse(url));
                if (intent != null) {
                    ComponentName component = intent.getComponent();
                    if (component != null && BrowserActivity.class.getName().equals(component.getClassName())) {
                        return false;
                    }

                    BrowserActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(BrowserActivity.this, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // An explicit title from the extras always wins over the page title.
            if (mTitle == null) {
                getYaActionBar().setTitle(webView.getTitle());
            }
        }
    }

    private class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);

            if (mTitle == null) {
                getYaActionBar().setTitle(title);
            }
        }

        /**
         * Sends page console output to logcat at the matching level. Returning true marks each
         * message as handled.
         */
        @Override
        public boolean onConsoleMessage(@NonNull ConsoleMessage consoleMessage) {
            super.onConsoleMessage(consoleMessage);
            if (consoleMessage.message() == null) {
                return true;
            }

            switch (consoleMessage.messageLevel()) {
                case TIP:
                    Log.v(TAG, consoleMessage.message());
                    break;
                case LOG:
                    Log.i(TAG, consoleMessage.message());
                    break;
                case WARNING:
                    Log.w(TAG, consoleMessage.message());
                    break;
                case ERROR:
                    Log.e(TAG, consoleMessage.message());
                    break;
                case DEBUG:
                    Log.d(TAG, consoleMessage.message());
                    break;
            }

            return true;
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Gets the file name from the URL, the Content-Disposition header and the MIME type.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

        try {
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            if (null != downloadManager) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                request.setMimeType(mimetype);
                request.setDescription(url);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                CookieManager cookieManager = CookieManager.getInstance();
                String cookies = cookieManager.getCookie(url);
                // Cookies, user agent and the current page as Referer are copied from the WebView,
                // so the download request carries the same session as the page.
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.addRequestHeader("Referer", mWebView.getUrl());

                downloadManager.enqueue(request);
                Toast.makeText(this, R.string.toast_download_started, Toast.LENGTH_SHORT).show();
            } else {
                // With no download service, the file URL is handed to an app that can open its
                // MIME type.
                Intent intent = ExternalComponent.createIntentToType(this, Uri.parse(url), mimetype);
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception exception) {
            Toast.makeText(this, R.string.error_cannot_download_binary, Toast.LENGTH_SHORT).show();

            Log.e(TAG, "Unable to start download", exception);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the SSO handler only while a share that set it is in progress.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mShareUtils != null) {
            mShareUtils.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getScreenName() {
        // Screen name for analytics, set by setAnalyticName. It is null for pages outside the
        // recognised paths.
        return mAnalyticName;
    }
}
