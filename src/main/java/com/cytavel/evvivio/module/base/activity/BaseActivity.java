package com.cytavel.evvivio.module.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's activities. onCreate runs a fixed template:
 * <ol>
 * <li>the argument checks (checkArguments and its siblings); if one answers false the activity
 * finishes at once;</li>
 * <li>the preparation hooks that run before any content is set (configureApp,
 * beforeSetContentView, readIntentData, loadOrderData);</li>
 * <li>the layout hook (getLayoutId and its siblings). A subclass that answers 0 sets its own
 * content in its onCreate and runs its own setup, so the base calls none of the hooks below for
 * it;</li>
 * <li>otherwise setContentView with that layout, then the view hooks, the listener hooks, the
 * data hooks and last the load hooks.</li>
 * </ol>
 * Subclasses name the hooks of one step differently; every name of a step is called in turn, and
 * each defaults to doing nothing. onResume, onPause and onDestroy call the page and release hooks
 * the same way.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkArguments(savedInstanceState)
                || !parseArguments(savedInstanceState)
                || !restoreOrderState(savedInstanceState)
                || !checkLogin(savedInstanceState)
                || !useDefaultStyle(savedInstanceState)) {
            finish();
            return;
        }

        configureApp();
        beforeSetContentView();
        readIntentData();
        loadOrderData();

        int layoutId = getContentLayout();
        if (layoutId == 0) {
            return;
        }
        setContentView(layoutId);

        // views
        initToolbar();
        setupToolbar();
        initNavBar();
        initTitleBar();
        initHeader();
        initContent();
        onPrepare();
        onPrepareViews();
        initViews();
        initView();
        onInitViews();
        setupViews();
        onSetupViews();
        onBaseInit();

        // listeners
        initListeners();
        bindListeners();
        onInitListeners();
        registerListeners();

        // data
        onPrepareData();
        initData();
        onInitData();
        onSetupData();
        initService();
        onPostInit();

        // load
        onPreLoad();
        onStartLoading();
        loadData();
        onLoadData();
        loadDetail();
        refreshData();
        onBaseRefresh();
        onRefreshPage();
        onStopLoading();
        onPostLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageStart();
        onPageResume();
    }

    @Override
    protected void onPause() {
        onPageEnd();
        onPagePause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterListeners();
        releaseResources();
        onReleaseData();
        onRelease();
        super.onDestroy();
    }

    /**
     * The first non-zero answer of the layout hooks, or 0.
     */
    private int getContentLayout() {
        int[] ids = {getLayoutId(), getLayoutResId(), getContentLayoutId(), getLayoutType(),
                getToolbarLayoutId(), getHeaderLayoutId(), getToolbarResId()};
        for (int id : ids) {
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public Activity getHostActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T getViewById(int id) {
        return findView(id);
    }

    public FragmentManager getFragmentManagerCompat() {
        return getSupportFragmentManager();
    }

    /**
     * Lays the window under a translucent status bar; called before setContentView.
     */
    public void prepareWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Called by a subclass's finish() before it finishes: closes the soft keyboard.
     */
    public void onBeforeFinish() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Name of the page for analytics; empty unless a subclass names it.
     */
    public String getPageName() {
        return "";
    }

    /**
     * Id of the page for analytics; empty unless a subclass names it.
     */
    public String getAnalickId() {
        return "";
    }

    /**
     * Name of the page's action for analytics; empty unless a subclass names it.
     */
    public String getAnalysisAction() {
        return "";
    }

    // argument checks: false finishes the activity

    protected boolean checkArguments(Bundle savedInstanceState) {
        return true;
    }

    protected boolean parseArguments(Bundle savedInstanceState) {
        return true;
    }

    protected boolean restoreOrderState(Bundle savedInstanceState) {
        return true;
    }

    protected boolean checkLogin(Bundle savedInstanceState) {
        return true;
    }

    protected boolean useDefaultStyle(Bundle savedInstanceState) {
        return true;
    }

    // preparation before the content is set

    public void configureApp() {
    }

    public void beforeSetContentView() {
    }

    public void readIntentData() {
    }

    public void loadOrderData() {
    }

    // layout: 0 means the subclass sets its content itself. The menu, title and nav-bar height
    // hooks among them are no layouts, and the base reads none of them.

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getContentLayoutId() {
        return 0;
    }

    protected int getLayoutType() {
        return 0;
    }

    protected int getMenuResId() {
        return 0;
    }

    protected int getToolbarMenuId() {
        return 0;
    }

    protected int getToolbarMenuResId() {
        return 0;
    }

    protected int getToolbarLayoutId() {
        return 0;
    }

    protected int getHeaderLayoutId() {
        return 0;
    }

    protected int getToolbarResId() {
        return 0;
    }

    protected int getTitleId() {
        return 0;
    }

    protected int getNavBarHeight() {
        return 0;
    }

    // views

    protected void initToolbar() {
    }

    protected void setupToolbar() {
    }

    protected void initNavBar() {
    }

    protected void initTitleBar() {
    }

    protected void initHeader() {
    }

    protected void initContent() {
    }

    protected void onPrepare() {
    }

    protected void onPrepareViews() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void onInitViews() {
    }

    protected void setupViews() {
    }

    protected void onSetupViews() {
    }

    protected void onBaseInit() {
    }

    // listeners

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void onInitListeners() {
    }

    protected void registerListeners() {
    }

    // data

    protected void onPrepareData() {
    }

    protected void initData() {
    }

    protected void onInitData() {
    }

    protected void onSetupData() {
    }

    protected void initService() {
    }

    protected void onPostInit() {
    }

    // load

    protected void onPreLoad() {
    }

    protected void onStartLoading() {
    }

    protected void loadData() {
    }

    protected void onLoadData() {
    }

    protected void loadDetail() {
    }

    protected void refreshData() {
    }

    protected void onBaseRefresh() {
    }

    protected void onRefreshPage() {
    }

    protected void onStopLoading() {
    }

    protected void onPostLoad() {
    }

    // page shown / hidden

    protected void onPageStart() {
    }

    protected void onPageResume() {
    }

    protected void onPageEnd() {
    }

    protected void onPagePause() {
    }

    // release, from onDestroy

    protected void unregisterListeners() {
    }

    protected void releaseResources() {
    }

    protected void onReleaseData() {
    }

    protected void onRelease() {
    }
}
