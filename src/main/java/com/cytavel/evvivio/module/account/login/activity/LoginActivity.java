/*
 * Hosts LoginView, which reports each outcome through LoginCallback. On every success path the
 * activity sets result code 2000, which LoginUtil counts as success, and calls routeAfterLogin to
 * open any destination cached in Router before finishing. It listens on the default EventBus from
 * onCreate to onDestroy. Type 22 finishes login from elsewhere, and type 26 carries the country
 * picked in CountryCodeSelectActivity. An impression event is timed from onStart to onStop and
 * tagged with the current login mode.
 */
package com.cytavel.evvivio.module.account.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bean.ShareAccount;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.login.CountryInfo;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.account.login.view.LoginView;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class LoginActivity extends LwsBaseActivity implements View.OnClickListener, LoginView.LoginCallback {

    private LoginView loginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareWindow();
        setContentView(R.layout.activity_login);
        initLoginView();

        AnalysisTracker.getInstance(this).trackEvent("user","user_sign_in",0);

        // This register is paired with the unregister in onDestroy; without the pairing, events
        // posted after the screen is gone would still reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    private void initLoginView() {
        loginView = (LoginView)findViewById(R.id.login_view);
        loginView.setLoginCallback(this);
        loginView.setAvatarVisible(View.GONE);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onThirdPartyBindRequired() {
        setResult(2000);
        routeAfterLogin();
        finish();
    }

    @Override
    public void onThirdPartyAccountReady(ShareAccount thirdPartyAccount, String avatar) {
        // The supplied avatar replaces the account's own avatar URL only when it is non-empty.
        thirdPartyAccount.setAvatarUrl(TextUtils.isEmpty(avatar) ? thirdPartyAccount.getAvatarUrl() : avatar);
        // The account is put in the Router cache before the bind-mobile screen opens, and this
        // screen closes without setting a result.
        Router.setCache("key_bind_third_account", thirdPartyAccount);
        Router.bindMobileForThirdPartySignUp(getActivity());
        finish();
    }

    @Override
    public void onLoginSuccess(User user, boolean firstSignUp) {
        ToastUtil.show(LoginActivity.this, R.string.login_success);
        setResult(2000);
        routeAfterLogin();
        finish();
    }

    @Override
    public void onSignUpSuccess(User user, boolean firstSignUp) {
        ToastUtil.show(LoginActivity.this, R.string.login_success);
        setResult(2000);
        routeAfterLogin();
        finish();
    }

    /**
     * A cached URI takes precedence over a cached URL, and nothing is opened when neither is set.
     * The URL branch only checks that key_to_url is non-empty; the URL itself is not passed here.
     */
    private void routeAfterLogin(){
        Uri uri = (Uri)Router.getCache("key_to_uri");
        if (uri != null){
            Router.route(this, uri);
        } else if(!TextUtils.isEmpty((String)Router.getCache("key_to_url"))){
            Router.url(this, null, true);
        }
    }

    public void onEventMainThread(EventMessage message) {
        switch (message.getType()) {
            // Type 22 routes onward, re-posts as type 21, sets result 2000 and marks login
            // finished in the local config before closing.
            case 22:
                routeAfterLogin();
                EventBus.getDefault().post(new EventMessage(21));
                setResult(2000);
                LocalConfig.getInstance(getActivity()).setLoginFinished(true);
                finish();
                break;
            case 26:
                // The cast expects the CountryInfo that CountryCodeSelectActivity posts with type
                // 26.
                CountryInfo countryInfo = (CountryInfo)message.getData();
                loginView.setCountryCode(countryInfo.getCountryCode());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // A null stored user at destroy is logged as a cancelled sign-in, which also covers
        // leaving through close_btn.
        if(LocalConfig.getInstance(this).getUser() == null){
            AnalysisTracker.getInstance(this).trackEvent("user","user_sign_in_cance;",0);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "me_sign_in";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 is expected to carry a phoneNumber extra, and data is read without a
        // null check.
        if (resultCode == 100) {
            loginView.setPhoneNumber(data.getStringExtra("phoneNumber"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BiEventBuilder.markStart(this, "login_impression");
    }

    @Override
    public void onStop() {
        super.onStop();
        // This closes the timing started by markStart in onStart. The variation is read at stop
        // time, so it reflects whichever mode is showing when the screen leaves view.
        BiEventBuilder.buildEvent(this, "login_impression", false)
                .setVariation(getLoginType())
                .commit();
    }

    private String getLoginType() {
        return loginView.isCaptchaLogin() ? "captcha" : "password";
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        loginView.onHostRestart();
    }

    @Override
    public void finish() {
        // Each success path calls routeAfterLogin before finish, so the cached URI is used first
        // and then cleared; a later login will not reopen it.
        Router.setCache("key_to_uri", null);
        onBeforeFinish();
        super.finish();
    }
}
