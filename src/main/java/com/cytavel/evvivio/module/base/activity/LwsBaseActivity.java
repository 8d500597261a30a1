/*
 * Base activity that caches the page's AppActionBar when the content view is set, and lazily
 * builds a loading dialog and the current user. Subclasses must call setContentView with a layout
 * containing app_action_bar before using getAppActionBar or getTitleBar; otherwise both return
 * null.
 */
package com.cytavel.evvivio.module.base.activity;

import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.views.actionBar.AppActionBar;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.config.local.LocalConfig;

public abstract class LwsBaseActivity extends BaseActivity {

    private AppActionBar actionBar;   //本页顶部ActionBar
    private LoadingDialog progressDialog;
    private User currentUser;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        actionBar = (AppActionBar) findViewById(R.id.app_action_bar);
    }

    public AppActionBar getAppActionBar() {
        return actionBar;
    }

    /**
     * Returns the same instance as getAppActionBar.
     */
    public AppActionBar getTitleBar() {
        return actionBar;
    }

    /**
     * 按消息资源创建progress dialog
     *
     * @param resId    消息ID
     */
    public void showProgressDialog(int resId, long duration) {
        // Replaces any cached dialog, so a later getProgressDialog returns this one with the given
        // message and duration.
        progressDialog = new LoadingDialog(getActivityContext(), getResources().getString(resId), duration);
    }

    public void showShortProgressDialog(int resId) {
        showProgressDialog(resId, 300L);
    }

    /**
     * 获取进度提示框
     */
    public LoadingDialog getProgressDialog() {
        // Without an earlier showProgressDialog, the fallback has an empty message and a duration
        // argument of 300.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivityContext(), "", 300L);
        }
        return progressDialog;
    }

    public User getCurrentUser() {
        // Cached after the first non-null lookup; a null result is fetched again on the next call.
        if (currentUser == null) {
            currentUser = LocalConfig.getInstance(getActivityContext()).getUser();
        }
        return currentUser;
    }

    public static void setViewText(TextView view, String text) {
        view.setText(text);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        // Hiding needs a window token, so a focused view with a token must exist first.
        if (imm.isActive()
                && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
