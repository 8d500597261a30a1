/*
 * Lets the user set a password, with the back button hidden. The complete button is enabled once
 * the input holds at least six characters. Submitting first checks PasswordInputView.isValid. It
 * then sends the password to the account service. On success it marks the cached user as having a
 * password and closes the screen. Both the skip button and the back key show a confirmation
 * dialog, and only confirming it closes the screen.
 */
package com.cytavel.evvivio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.account.login.view.PasswordInputView;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog2;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 设置密码界面
 */
public class SetupPasswordActivity extends LwsBaseActivity implements View.OnClickListener {

    private PasswordInputView passwordInput;
    private Button completeButton;
    /**
     * Created the first time it is needed and then reused for every later back press or skip.
     */
    private ConfirmDialog2 skipDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_password);
        initViews();
        bindListeners();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onRelease() {
    }

    protected void initViews() {
        getAppActionBar().setTitle(R.string.set_pwd_text);
        // With the back button hidden, leaving the screen goes only through skip, the system back
        // key, or a successful save.
        getAppActionBar().hideBackButton();
        passwordInput = (PasswordInputView) findView(R.id.password_input_view);
        completeButton = (Button) findView(R.id.complete);
    }

    protected void bindListeners() {
        completeButton.setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
        passwordInput.addTextWatcher(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void afterTextChanged(Editable s) {
                // Only the length is checked here: five characters disables the button, six
                // enables it. Fuller checks wait for submitPassword.
                completeButton.setEnabled(s.length() >= 6);
            }
        });
    }

    @Override public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.complete:
                submitPassword();
                break;
            case R.id.skip:
                // Skip goes through onBackPressed, so both exits show the same confirmation.
                onBackPressed();
                break;
        }
    }

    private void submitPassword() {
        // isValid can reject input that passed the length check; nothing is sent in that case.
        if (!passwordInput.isValid()) {
            ToastUtil.show(this, R.string.set_pwd_error);
            return;
        }
        ApiService.getAccountService(this).setPassword(passwordInput.getText()).subscribe(new RxSubscriber() {
            @Override public void onNext(Object body) {
                onPasswordSaved((BaseResult<Object>)body);
            }
            // A failed request only shows a toast, so the user stays on the screen and can retry.
            @Override protected void onFailure(int code, int type, String message) {
                ToastUtil.show(SetupPasswordActivity.this, R.string.operate_failed);
                Logger.debug(message);
            }

            public void onPasswordSaved(BaseResult<Object> objectBaseResult) {
                ToastUtil.show(SetupPasswordActivity.this, R.string.set_pwd_success);
                // The cached user is read, changed and written back, so other screens reading
                // LocalConfig see hasPassword set.
                User user = LocalConfig.getInstance(getActivity()).getUser();
                user.setHasPassword(true);
                LocalConfig.getInstance(getActivity()).setUser(user);
                // Calls the base class finish directly from inside the anonymous subscriber.
                SetupPasswordActivity.super.finish();
            }
        });
    }

    /**
     * super is not called, so the back key never closes the screen without the dialog.
     */
    @Override public void onBackPressed() {
        showSkipDialog();
    }

    private void showSkipDialog() {
        if (skipDialog == null) {
            skipDialog = new ConfirmDialog2(this, "", getResources().getString(R.string.set_password_skip_tip));
            skipDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Confirming closes the screen without saving a password.
                    finish();
                }
            });
        }
        skipDialog.showDialog();
    }
}
