/*
 * Hosts a web-based product editor in a WebView and drives it from native controls. onCreate
 * restores the SKU, specs, quantity, work name and style, either from saved state or from the
 * router cache plus the launching URI's query. It then builds the views, wires the listeners and
 * loads the editor page once layout has happened. Native buttons, the bottom edit panel and the
 * text field send commands to the page through CommandpBridge, and the page answers through the
 * CommandpEventListener callbacks and a "jsCallback" JavaScript object. A small set of boolean
 * flags decides which controls are shown and enabled, and EventBus messages trigger saving, image
 * loading or closing.
 */
package com.cytavel.evvivio.module.commandp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.CommandpData;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.component.app.env.AppEnvironment;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.KeyboardUtils;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.NetworkUtils;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.component.util.ProductPageTracker;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog2;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.webview.utils.WebImageUtils;
import com.cytavel.evvivio.module.base.webview.view.BrowserWebView;
import com.cytavel.evvivio.module.base.webview.view.DefaultBrowserWebView;
import com.cytavel.evvivio.module.commandp.CommandpEventListener;
import com.cytavel.evvivio.module.commandp.CommandpBridge;
import com.cytavel.evvivio.module.commandp.CommandpWebViewClient;
import com.cytavel.evvivio.module.commandp.CommandpInitHelper;
import com.cytavel.evvivio.module.commandp.PhotoPicker;
import com.cytavel.evvivio.module.commandp.view.EditBottomView;
import com.cytavel.evvivio.module.commandp.view.QualityView;
import com.cytavel.evvivio.module.commandp.view.TextInputPopup;
import com.cytavel.evvivio.router.callback.RouterTransitionCallback;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.specs.client.SpecsInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for text changes, clicks, long clicks, editor events, page-load
 * failure, edit-panel buttons, panel show and dismiss, and popup confirmation, so all of that
 * state lives in the fields below.
 */
public class CommandpWebActivity extends LwsBaseActivity implements TextWatcher, View.OnClickListener, View.OnLongClickListener, CommandpEventListener, CommandpInitHelper.WebLoadListener,
        EditBottomView.ButtonClickListener, EditBottomView.ShowDismissListener, TextInputPopup.OnTextConfirmListener {

    private static final String TAG = "CommandpWeb";

    /**
     * These keys name the saved-instance Bundle entries. The SKU and specs keys are also router
     * cache keys, and the other three are also query-parameter names on the launching URI.
     */
    private static final String KEY_COMMANDP_SKU = "key_commandp_sku";
    private static final String KEY_COMMANDP_SPECSINFO = "key_commandp_specsInfo";
    private static final String KEY_COMMANDP_QUANTITY = "key_commandp_product_quantity";
    private static final String KEY_COMMANDP_WORKNAME = "key_commandp_product_workname";
    private static final String KEY_COMMANDP_STYLE = "key_commandp_product_style";

    private LinearLayout webViewContainer;
    private BrowserWebView webView;
    private CommandpWebViewClient webViewClient;
    private View errorNetView;
    private LinearLayout editViewContainer;
    private EditBottomView editBottomView;
    private EditText inputText;
    private TextInputPopup confirmDialog;

    private ObjectAnimator translationAnimator;
    /**
     * Holds the container's current translationY so that a new animation starts where a cancelled
     * one stopped, rather than jumping.
     */
    private float translationOffset = 0;
    /**
     * Stays true after the first layout-triggered load, so later layout passes do not reload the
     * page. The retry click resets it.
     */
    private boolean urlLoaded = false;
    /**
     * Set only by onEditorInitialized, and only when the page reports code "0". Most native
     * actions check it first.
     */
    private boolean editorReady = false;
    private boolean wordsEnabled = false;
    private boolean albumEnabled = false;
    /**
     * Set when EventMessage 29 loads image data into the page and cleared by the clear button. It
     * enables the edit and quality controls and gates the periodic quality check.
     */
    private boolean textApplied = false;
    /**
     * Set when the typed text is confirmed. Together with textApplied it decides whether the clear
     * button is enabled.
     */
    private boolean textConfirmed = false;

    /**
     * Reported by the page through checkText. While it is true, confirm_btn refuses to apply the
     * text.
     */
    private boolean textLimitReached = false;
    private Timer timer;
    private boolean destroyed = false;

    private SKU sku;
    private SpecsInfo specsInfo;
    private String quantity;
    private String workName;
    private String style;
    /**
     * Sent to the page as the "version" query parameter.
     */
    private int version = 2;

    private View container;

    private LinearLayout wordsLayout;
    private TextView wordsText;
    private ImageView wordsImage;

    private LinearLayout albumLayout;
    private ImageView albumImage;
    private TextView albumText;

    private LinearLayout editLayout;
    private ImageView editImage;
    private TextView editLabel;

    private LinearLayout qualityLayout;
    private QualityView qualityView;

    /**
     * Pending WebView file-chooser callback. It is held until deliverFileChooserResult answers it
     * once and clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadCallback;

    private PhotoPicker imageResultHandler = new PhotoPicker();
    /**
     * While false, openPhotoPicker shows the text-input popup instead of the image picker.
     * onPickPhotoRequested sets it to true.
     */
    private boolean pickFromGallery;

    private View closeButton;
    private TextView clearButton;
    private View previewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commandp_browser);
        EventBus.getDefault().register(this);
        // Without a SKU and specs there is nothing to edit, so the activity finishes before any
        // view code can dereference them.
        if (!loadArguments(savedInstanceState, getIntent().getData())) {
            finish();
            return;
        }
        initViews();
        bindListeners();
        loadPuyinPage();
    }

    /**
     * Saved state takes priority, so a recreated activity uses its Bundle rather than the router
     * cache. sku and specsInfo are required. quantity, workName and style may stay null.
     */
    private boolean loadArguments(Bundle savedInstanceState, Uri data) {
        if (savedInstanceState != null) {
            sku = savedInstanceState.getParcelable(KEY_COMMANDP_SKU);
            specsInfo = savedInstanceState.getParcelable(KEY_COMMANDP_SPECSINFO);
            quantity = savedInstanceState.getString(KEY_COMMANDP_QUANTITY);
            workName = savedInstanceState.getString(KEY_COMMANDP_WORKNAME);
            style = savedInstanceState.getString(KEY_COMMANDP_STYLE);
        } else if (data != null) {
            // The parcelable objects come from the router's cache, while the plain strings come
            // from the URI query.
            sku = (SKU) Router.getCache(KEY_COMMANDP_SKU);
            specsInfo = (SpecsInfo) Router.getCache(KEY_COMMANDP_SPECSINFO);
            quantity = data.getQueryParameter(KEY_COMMANDP_QUANTITY);
            workName = data.getQueryParameter(KEY_COMMANDP_WORKNAME);
            style = data.getQueryParameter(KEY_COMMANDP_STYLE);
        } else {
            return false;
        }
        return sku != null && specsInfo != null;
    }

    protected void initViews() {
        container = findViewById(R.id.container);
        // The dialog cannot be cancelled, which blocks interaction until onEditorInitialized or
        // onWebLoadFailed dismisses it.
        showProgressDialog(R.string.dialog_note_loading_data, 300);
        getProgressDialog().setCancelable(false);

        webViewContainer = (LinearLayout) findViewById(R.id.web_view_container);

        initWebView();

        errorNetView = (View) findView(R.id.error_net);
        errorNetView.setVisibility(View.GONE);

        albumLayout = (LinearLayout) findViewById(R.id.album_ll);
        albumImage = (ImageView) findViewById(R.id.album_image);
        albumText = (TextView) findViewById(R.id.album_text);
        editLayout = (LinearLayout) findViewById(R.id.edit_ll);
        wordsImage = (ImageView) findViewById(R.id.words_image);
        wordsText = (TextView) findViewById(R.id.words_text);
        wordsLayout = (LinearLayout) findViewById(R.id.words_ll);
        editImage = (ImageView) findViewById(R.id.edit_image);
        editLabel = (TextView) findViewById(R.id.edit_text);

        editBottomView = (EditBottomView) findViewById(R.id.edit_bottom_view);
        editViewContainer = (LinearLayout) findViewById(R.id.edit_view_ll);
        inputText = (EditText) findViewById(R.id.input_text);
        qualityLayout = (LinearLayout) findViewById(R.id.quality_ll);
        closeButton = findViewById(R.id.close_btn);
        clearButton = (TextView) findViewById(R.id.clear_btn);
        previewButton = findViewById(R.id.preview_btn);
        qualityView = (QualityView) findViewById(R.id.quantity_view);
        // Runs while every flag is still false, so the album, edit, words, preview and clear
        // controls start disabled and the quality row starts hidden.
        updateButtonStates();
        confirmDialog = new TextInputPopup(getActivity());
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        // The WebView is built on the application context and added to the container
        // programmatically, which lets onDestroy remove and destroy it explicitly.
        webView = new DefaultBrowserWebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new FileChooserChromeClient());
        webViewClient = new CommandpWebViewClient(getActivity(), this);
        webView.setWebViewClient(webViewClient);
        // Exposes JsCallbackBridge to page scripts as the global "jsCallback". Its methods are not
        // called on the main thread, which is why each one posts its UI work.
        webView.addJavascriptInterface(new JsCallbackBridge(), "jsCallback");
        // From Lollipop on, third-party cookies must be allowed per WebView. Older versions only
        // have the global accept switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webViewContainer.addView(webView);
    }

    protected void bindListeners() {
        editBottomView.setOnBtnClickListener(this);
        editBottomView.setOnShowOrDismissListener(this);
        errorNetView.setOnClickListener(this);
        webView.setOnLongClickListener(this);
        inputText.addTextChangedListener(this);
        confirmDialog.setOnConfirmBtnClickListen(this);

        // Every id here routes to onClick, which then decides by id.
        int[] viewIds = new int[]{
                R.id.close_btn, R.id.clear_btn, R.id.preview_btn, R.id.album_ll,
                R.id.edit_image, R.id.edit_text, R.id.words_image, R.id.words_text, R.id.confirm_btn, R.id.tips_image
        };

        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(this);
        }

        CommandpInitHelper.init(getActivity(), this);
        // The timer must exist before startPreviewSync runs, because onEditorInitialized calls it
        // as soon as the page reports in.
        timer = new Timer();

        // On a fresh create editorReady is still false, so the sync normally starts from
        // onEditorInitialized instead.
        if (editorReady) {
            startPreviewSync();
        }
    }

    /**
     * Shows the loading dialog and defers loadUrl to the next layout pass, so the WebView already
     * has its size when the page starts. A retry depends on a later layout pass, after urlLoaded
     * has been reset.
     */
    private void loadPuyinPage() {
        getProgressDialog().show();
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This layout listener is never removed and fires on every layout pass. The
                // urlLoaded flag limits each requested load to a single pass.
                if (!urlLoaded) {
                    webView.loadUrl(buildPuyinUrl());
                    urlLoaded = true;
                }
            }
        });
    }

    /**
     * Builds the editor URL. The sandbox flag picks the host, null values become empty strings,
     * and the template id is appended only when it is non-zero. Example: key "A1", workName "my
     * work", version 2, template 7 gives "?model=A1&workname=my+work&version=2&id=7", because
     * URLEncoder turns the space into "+".
     */
    private String buildPuyinUrl() {
        String tmp = (AppEnvironment.sandbox ? "https://sandbox.giftstore.example/puyin" : "https://www.giftstore.example/puyin") +
                "?model=" + (sku.getPuyinProductKey() == null ? "" : sku.getPuyinProductKey()) + "&workname=" + (workName == null ? "" : URLEncoder.encode(workName)) + "&version=" + version;
        if (sku.getPuyinTemplateId() != 0) {
            tmp += "&id=" + sku.getPuyinTemplateId();
        }
        Logger.log(TAG, "getUrl... tmp: " + tmp);
        return tmp;
    }

    /**
     * Edit and quality need both a photo option and applied content. Album needs a ready editor
     * plus the photo option. Preview needs only a ready editor. Words needs the editor and the
     * example-edit option. Clear needs applied or confirmed text.
     */
    private void updateButtonStates() {
        if (albumEnabled && textApplied) {
            editImage.setEnabled(true);
            editLabel.setEnabled(true);
            qualityLayout.setVisibility(View.VISIBLE);
        } else {
            editImage.setEnabled(false);
            editLabel.setEnabled(false);
            qualityLayout.setVisibility(View.GONE);
        }
        if (editorReady && albumEnabled) {
            albumImage.setEnabled(true);
            albumText.setEnabled(true);
        } else {
            albumImage.setEnabled(false);
            albumText.setEnabled(false);
        }
        previewButton.setEnabled(editorReady);
        wordsImage.setEnabled(editorReady && wordsEnabled);
        wordsText.setEnabled(editorReady && wordsEnabled);
        clearButton.setEnabled(textApplied || textConfirmed);
    }

    /**
     * The album and edit groups share albumEnabled, so both appear or vanish together. The words
     * group follows wordsEnabled.
     */
    private void updateLayoutVisibility() {
        albumLayout.setVisibility(albumEnabled ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(albumEnabled ? View.VISIBLE : View.GONE);
        wordsLayout.setVisibility(wordsEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        webView.isAtBottom();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the activity is finishing, loading a blank page stops the editor page's scripts and
        // media before the view is destroyed.
        if (isFinishing() && webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        getProgressDialog().dismiss();
        stopPreviewSync();
        EventBus.getDefault().unregister(this);
        // The report receives the WebView, so it must run before the view is removed and destroyed
        // below.
        ProductPageTracker.report(webView, AppConfig.getPageTrackerRules(), AppConfig.getPageTrackerScript());
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.destroy();
        }
    }

    @Override
    public boolean isDestroyed() {
        // Below API 17 the platform method does not exist, so the flag set in onDestroy answers
        // instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? super.isDestroyed() : destroyed;
    }

    @Override
    public void onBackPressed() {
        // Back presses within 500 ms of the last one are ignored. After that, the first layer
        // closes: the text popup first, then the edit panel, and only then the activity.
        if (ClickGuard.isRepeatedClickWithin(500L)) {
            return;
        }
        if (confirmDialog != null && confirmDialog.isShown()) {
            confirmDialog.hide(true);
        } else if (editBottomView != null && editBottomView.getVisibility() == View.VISIBLE) {
            editBottomView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Moves focus and the soft keyboard together, so the text field is never focused with the
     * keyboard hidden, or the reverse.
     */
    public void setInputFocus(boolean requestFocus) {
        if (requestFocus) {
            inputText.requestFocus();
            KeyboardUtils.showKeyboard(getActivity());
        } else {
            inputText.clearFocus();
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    /**
     * Hides the close, clear and preview buttons while the edit panel is up (onShow), and restores
     * them on dismiss.
     */
    public void setToolsVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }
    }

    /**
     * A quality of 0 leaves the view unchanged. Values of 3 or more get the gray background and
     * lower values the pink one. For example, 2 updates the view and turns the row pink.
     */
    private void applyQuality(int quality) {
        if (quality == 0) {
            return;
        }
        qualityView.setQuality(quality);
        qualityLayout.setBackgroundDrawable(quality >= 3 ? getResources().getDrawable(R.drawable.shape_py_gray_corner) : getResources().getDrawable(R.drawable.shape_py_pink_corner));
    }

    /**
     * Called once the page's editor has set up. Code "0" means ready; anything else shows an error
     * toast and leaves the editor disabled. Show flags count only when they are exactly "1". The
     * quality sync and the bridge's editor init run in either case, and each call to
     * startPreviewSync schedules another repeating task.
     */
    @Override
    public void onEditorInitialized(String code, String message, String showExampleEdit, String showSelectPhoto) {
        Logger.log(TAG, "initEditorFinished... code: " + code + " message: " + message + " selectPhoto: " + showSelectPhoto);
        getProgressDialog().dismiss();
        if ("0".equals(code)) {
            editorReady = true;
        } else {
            editorReady = false;
            ToastUtil.showError(getActivity(), "加载失败...");
        }
        wordsEnabled = "1".equals(showExampleEdit);
        albumEnabled = "1".equals(showSelectPhoto);
        updateLayoutVisibility();
        updateButtonStates();
        startPreviewSync();
        CommandpBridge.initEditor(webViewClient, webView);
    }

    /**
     * Fails on any of three signals: an empty callback URL, the message "failed" or the code "1".
     * On failure it toasts, dismisses the dialog and posts EventMessage 52 with "failed". On
     * success the work is submitted under the SKU id, and the item is added to the cart only when
     * a quantity string exists.
     */
    @Override
    public void onWorkSaved(String code, String message, String cb_url) {
        Logger.log(TAG, "saveWorkFinished... code: " + code + " message: " + message);
        if (TextUtils.isEmpty(cb_url) || "failed".equals(message) || "1".equals(code)) {
            ToastUtil.showError(getActivity(), "保存作品失败...");
            getProgressDialog().dismiss();
            EventBus.getDefault().post(new EventMessage(52, "failed"));
            return;
        }

        CommandpBridge.submitWork(getActivity(), sku.getId(), cb_url, "", new CommandpBridge.CommandpBridgeCallback() {
            @Override
            public void onSuccess() {
                if (!TextUtils.isEmpty(quantity)) {
                    // Integer.parseInt throws on a non-numeric quantity. The value comes straight
                    // from the launching URI or from saved state.
                    CommandpBridge.addToCart(getActivity(), specsInfo, sku, Integer.parseInt(quantity));
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(getActivity() ,"保存作品失败...");
                getProgressDialog().dismiss();
            }
        });
    }

    @Override
    public void onPreviewImagesLoaded(String images) {
        Logger.log(TAG, "loadBase64ImagesFinished... " + images);
        // Only the literal "success", ignoring surrounding whitespace, continues. showPreview then
        // asks the page for the images, which arrive later through jsCallback.getCodePreview.
        if ("success".equals(images.trim())) {
            showPreview();
        } else {
            getProgressDialog().dismiss();
            ToastUtil.showError(getActivity(), "获取预览图失败...");
        }
    }

    @Override
    public void onTextEditReady(String response) {

    }

    /**
     * A page request to pick a photo is ignored unless the photo option was enabled at editor
     * init.
     */
    @Override
    public void onSelectPhotoFromWeb() {
        Logger.log(TAG, "selectPhotoFromWeb... ");
        if (albumEnabled) {
            openPhotoPicker();
        }
    }

    /**
     * Shows the retry view and blanks the WebView. Tapping error_net resets urlLoaded and loads
     * the page again.
     */
    @Override
    public void onWebLoadFailed() {
        getProgressDialog().dismiss();
        errorNetView.setVisibility(View.VISIBLE);
        webView.loadUrl("about:blank");
        ToastUtil.showError(getActivity(), getResources().getString(R.string.network_error));
    }

    // 自定义的filehooser
    public class FileChooserChromeClient extends WebChromeClient {

        /**
         * Any earlier pending callback is answered with null before it is replaced, so WebView is
         * never left waiting on it. Returning true claims the request, and the value is delivered
         * later by deliverFileChooserResult from onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackLol, FileChooserParams fileChooserParams) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = filePathCallbackLol;
            return true;
        }

    }

    /**
     * Methods here are invoked by page JavaScript off the main thread. Each hands its view work to
     * runOnUiThread.
     */
    public class JsCallbackBridge {

        /**
         * Receives the preview images as one comma-separated string and opens the native preview
         * screen.
         */
        @JavascriptInterface
        public void getCodePreview(final String images) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openPreview(images);
                }
            });
        }

        /**
         * Result of the quality check that startPreviewSync requests every second.
         */
        @JavascriptInterface
        public void getLayerQuality(final int quality) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyQuality(quality);
                }
            });
        }

        @JavascriptInterface
        public void getTextPosition(final double positionX, final double positionY) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log(TAG, "getTextPosition... positionX: " + positionX + " positionY: " + positionY);
                }
            });
        }

        /**
         * The flag is written on the calling thread, before the UI hop. Any text ending in "no"
         * sets it, but only the exact "no" shows the toast. For example, "no" sets the flag and
         * toasts, while "xno" sets the flag silently.
         */
        @JavascriptInterface
        public void checkText(final String text) {
            textLimitReached = text.endsWith("no");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (text.equals("no")) {
                        ToastUtil.showHint(getActivity(), "不能输入更多文字了...");
                    }
                }
            });
        }
    }

    /**
     * Repeated taps are dropped first. Most actions also wait until the editor is ready and no
     * loading dialog is showing.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (ClickGuard.isRepeatedClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.error_net:
                errorNetView.setVisibility(View.GONE);
                // Clearing urlLoaded lets the layout listener in loadPuyinPage load the URL again.
                urlLoaded = false;
                loadPuyinPage();
                break;
            case R.id.album_ll:
                if (editorReady && albumEnabled && !getProgressDialog().isLoading()) {
                    openPhotoPicker();
                }
                break;
            case R.id.edit_text:
            case R.id.edit_image:
                if (editorReady && !getProgressDialog().isLoading()) {
                    editBottomView.show();
                }
                break;
            case R.id.words_image:
            case R.id.words_text:
                if (editorReady && !getProgressDialog().isLoading()) {
                    setInputFocus(true);
                }
                break;
            case R.id.confirm_btn:
                // Sends the typed text to the page, marks it confirmed so clear becomes enabled,
                // and hides the keyboard. This is refused while the page reports the length limit.
                if (!textLimitReached) {
                    textConfirmed = true;
                    updateButtonStates();
                    CommandpBridge.applyText(webViewClient, webView, inputText.getText().toString());
                    setInputFocus(false);
                } else {
                    ToastUtil.showHint(getActivity(), "请检查输入文字长度...");
                }
                break;
            case R.id.clear_btn:
                if (editorReady && !getProgressDialog().isLoading()) {
                    CommandpBridge.clearLayer(webViewClient, webView);
                    // Resets the panel's rotation and both content flags, so the edit, quality and
                    // clear controls disable again.
                    editBottomView.setRotateDegree(0);
                    textApplied = false;
                    textConfirmed = false;
                    updateButtonStates();
                }
                break;
            case R.id.preview_btn:
                if (editorReady && !getProgressDialog().isLoading()) {
                    // Returns early without the dialog when offline. Otherwise the preview button
                    // stays disabled until openPreview re-enables it.
                    if (!NetworkUtils.isConnected(getActivity())) {
                        ToastUtil.showError(getActivity(), "请检查网络配置...");
                        return;
                    }
                    BiEventBuilder.create(this, "custom_preview ").setSkuId(sku.getId()).setSkuType("by_cytavel").commitWithJump();
                    getProgressDialog().show();
                    previewButton.setEnabled(false);
                    CommandpBridge.requestPreview(webViewClient, webView);
                }
                break;
            case R.id.tips_image:
                ConfirmDialog2 tips = new ConfirmDialog2(getActivity(), getResources().getString(R.string.photo_quality_low_tips));
                tips.show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The long press is consumed only for the editor WebView; any other view falls
        // through to default handling.
        return view == webView;
    }

    @Override
    public void onPickPhotoRequested() {
        pickFromGallery = true;
        openPhotoPicker();
    }

    /**
     * Results with this request code carry an image that is encoded and sent straight to the page,
     * instead of going to the file-chooser path.
     */
    private final int PHOTO_REQUEST_CODE = 0x1003;

    /**
     * A successful result with PHOTO_REQUEST_CODE goes to the page as encoded image data. Other
     * successful results go through PhotoPicker, whose picked Uri answers the pending chooser. Any
     * non-OK result answers the chooser with null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_CODE) {
                CommandpBridge.loadImage(webViewClient, webView, WebImageUtils.encodeImage(getActivity(), data.getData()));
                return;
            }
            imageResultHandler.handleResult(requestCode, resultCode, data, new PhotoPicker.OnPhotoPickedListener() {

                @Override
                public void onPhotoPicked(Uri uri) {
                    deliverFileChooserResult(uri);
                }
            });
        } else {
            deliverFileChooserResult(null);
        }
    }

    /**
     * Routes to the text popup unless a page request has switched to gallery picking. That request
     * is logged as a BI event before the image picker opens with a bottom-up slide.
     */
    private void openPhotoPicker() {
        if (!pickFromGallery) {
            confirmDialog.show();
        } else {
            BiEventBuilder.create(this, "select_photo ").setSkuId(sku.getId()).setSkuType("by_cytavel").commitWithJump();
            Router.pickOneImage(getActivity(), new RouterTransitionCallback() {
                @Override
                public void afterStartActivity() {
                    getActivity().overridePendingTransition(R.anim.slide_from_bottom_to_top_300, R.anim.translate_but_still_anim);
                }
            });
        }
    }

    /**
     * Answers whichever chooser callback matches the API level, wrapping the Uri in an array from
     * Lollipop on, and then clears it so it is answered only once.
     */
    private void deliverFileChooserResult(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (filePathCallback != null) {
                if (uri != null) {
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
            }
        } else {
            if (uploadCallback != null) {
                if (uri != null) {
                    uploadCallback.onReceiveValue(uri);
                } else {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = null;
            }
        }
    }

    /**
     * Direction 0 rotates left and 1 rotates right. The quality value from the panel is passed
     * through unchanged.
     */
    @Override
    public void rotateLeft(int quality) {
        CommandpBridge.rotate(webViewClient, webView, 0, quality);
    }

    @Override
    public void rotateRight(int quality) {
        CommandpBridge.rotate(webViewClient, webView, 1, quality);
    }

    /**
     * The direction strings carry their own single quotes as part of the value: left, right, top
     * and bottom.
     */
    @Override
    public void moveLeft(int distance) {
        CommandpBridge.move(webViewClient, webView, "'left'", distance);
    }

    @Override
    public void moveRight(int distance) {
        CommandpBridge.move(webViewClient, webView, "'right'", distance);
    }

    @Override
    public void moveUp(int distance) {
        CommandpBridge.move(webViewClient, webView, "'top'", distance);
    }

    @Override
    public void moveDown(int distance) {
        CommandpBridge.move(webViewClient, webView, "'bottom'", distance);
    }

    /**
     * The panel's progress becomes a scale factor. For example, 150 gives 1.5 and 100 gives 1.0.
     */
    @Override
    public void onProgressChange(int progress) {
        CommandpBridge.scale(webViewClient, webView, progress / 100D);
    }

    /**
     * Returns 0 to ask the base activity for no toolbar layout. The header and content hooks below
     * are left empty for the same reason.
     */
    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    protected void initHeader() {

    }

    @Override
    protected void initContent() {

    }

    /**
     * Triggered by EventMessage 51. It asks the page to save the current layer.
     */
    public void onSaveLayerRequested() {
        Logger.log("Costa", "saveLayer: " + System.currentTimeMillis());
        CommandpBridge.saveLayer(webViewClient, webView);
    }

    public void showPreview() {
        CommandpBridge.loadPreviewImages(webViewClient, webView);
    }

    /**
     * Slides the WebView container up to -150 px over 300 ms, starting from the last recorded
     * offset. Any running slide is cancelled first, so opposing animations never overlap.
     */
    @Override
    public void onShow() {
        setToolsVisible(false);
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }
        translationAnimator = ObjectAnimator.ofFloat(webViewContainer, "translationY", new float[]{translationOffset, (float) -150});
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translationOffset = (Float) animation.getAnimatedValue();
            }
        });
        translationAnimator.setDuration(300);
        translationAnimator.start();
    }

    /**
     * The reverse of onShow: brings the tools back and slides the container from its current
     * offset to 0.
     */
    @Override
    public void onDismiss() {
        setToolsVisible(true);
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }
        translationAnimator = ObjectAnimator.ofFloat(webViewContainer, "translationY", new float[]{translationOffset, 0});
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translationOffset = (Float) animation.getAnimatedValue();
            }
        });
        translationAnimator.setDuration(300);
        translationAnimator.start();
    }

    /**
     * A bottom margin equal to the keyboard height keeps the text row above the keyboard. The row
     * fades in over 500 ms, and the container slides up through onShow.
     */
    @Override
    public void onEditPanelOpened(int keyboardHeight) {
        ((RelativeLayout.LayoutParams) editViewContainer.getLayoutParams()).bottomMargin = keyboardHeight;
        editViewContainer.setAlpha(0);
        editViewContainer.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(editViewContainer, "alpha", new float[]{0, 1}).setDuration(500).start();
        onShow();
    }

    @Override
    public void onEditPanelClosed(int keyboardHeight) {
        editViewContainer.setVisibility(View.GONE);
        onDismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every keystroke is pushed to the page as a live update, while confirm_btn sends the final
     * text through applyText.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CommandpBridge.updateText(webViewClient, webView, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Re-enables preview, builds the data for the preview screen and passes it through the router
     * cache. For example, workName "Mug" and quantity "2" give the description "Mug  (x2)", and
     * the price is the total formatted for that quantity.
     */
    private void openPreview(String images) {
        previewButton.setEnabled(true);
        getProgressDialog().dismiss();
        CommandpData commandpData = new CommandpData();
        commandpData.setTitle(style);
        commandpData.setDescription(workName + "  (x" + quantity + ")");
        commandpData.setPrice(PriceFormatter.formatTotal(sku.getPrice(), quantity));
        commandpData.setImageUrls(splitImageUrls(images));
        Router.setCache("key_commandp_cache", commandpData);
        Router.commandpPreview(getActivity());
    }

    /**
     * The first image is also stored on the SKU, and at most three are returned. For example,
     * "a,b,c,d" stores "a" and returns a, b and c. An empty string still yields one empty entry,
     * so the length check always passes.
     */
    private String[] splitImageUrls(String images) {
        String[] imageUrls = images.split(",");
        if (imageUrls.length > 0) {
            sku.setPuyin_base64_image(imageUrls[0]);
        }
        Logger.log(TAG, "length split \",\" ... " + imageUrls.length);
        String[] threeImages = imageUrls;
        if (imageUrls.length > 3) {
            threeImages = new String[3];
            System.arraycopy(imageUrls, 0, threeImages, 0, 3);
        }
        return threeImages;
    }

    /**
     * Writes the same five values that loadArguments reads back on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_COMMANDP_SKU, sku);
        outState.putParcelable(KEY_COMMANDP_SPECSINFO, specsInfo);
        outState.putString(KEY_COMMANDP_QUANTITY, quantity);
        outState.putString(KEY_COMMANDP_WORKNAME, workName);
        outState.putString(KEY_COMMANDP_STYLE, style);
        super.onSaveInstanceState(outState);
    }

    /**
     * Under EventBus's naming convention this runs on the main thread. Type 53 closes the
     * activity, 51 saves the layer, and 29 loads a non-empty string as image data into the page,
     * marks content applied and resets the edit panel.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        switch (eventMessage.getType()) {
            case 53:
                finish();
                break;
            case 51:
                onSaveLayerRequested();
                break;
            case 29:
                String oriText = (String) eventMessage.getData();
                if (!TextUtils.isEmpty(oriText)) {
                    CommandpBridge.loadImage(webViewClient, webView, oriText);
                    textApplied = true;
                    updateButtonStates();
                    editBottomView.reset();
                }
                break;
            default:
                break;
        }
    }

    // Re-checks the layer quality every second while content is applied
    private void startPreviewSync() {
        // The first tick comes after 1000 ms and then one every 1000 ms on the timer thread. Each
        // tick hops to the UI thread and requests a quality check only while content is applied,
        // and results come back through getLayerQuality.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (textApplied) {
                            CommandpBridge.checkLayerQuality(webViewClient, webView);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * After cancel the timer cannot schedule again. The null check covers an activity that
     * finished before bindListeners created it.
     */
    private void stopPreviewSync() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
