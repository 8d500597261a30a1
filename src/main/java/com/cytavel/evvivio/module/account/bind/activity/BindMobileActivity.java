/*
 * Reads the bind type and dialling code from the launching uri, then waits for clicks: either
 * button first checks the typed number, the send button asks for an SMS code, and the confirm
 * button submits number and code through bind. A successful submit stores the returned user, marks
 * the mobile bound, posts an EventBus message, returns result 2000 and closes the page; a failure
 * only shows an error and leaves the form as it is.
 */
package com.cytavel.evvivio.module.account.bind.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import bean.ShareAccount;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.util.PhoneNumberUtil;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.account.util.AccountUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.shop.iflashbuy.ErrorHandler;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import rx.Observable;

/**
 * 绑定手机号 (page bind_phone). bind_type 0 binds or changes the signed-in user's number, 1 signs
 * up the third-party account cached under key_bind_third_account with the number, 2 binds a
 * number to a third-party login that has none. Each needs the SMS code sent to the number.
 */
public class BindMobileActivity extends LwsBaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private int bindType;
    /**
     * Stays "86" unless the uri carries a non-empty country_code, and is sent with both the SMS
     * request and the bind call.
     */
    private String countryCode = "86";
    private ShareAccount thirdPartyAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        Uri data = getIntent().getData();
        if (data != null) {
            // A missing bind_type counts as 0; a value of "1" selects the sign-up path in bind.
            bindType = Integer.parseInt(data.getQueryParameter("bind_type") == null ? "0" : data.getQueryParameter("bind_type"));
            if (!TextUtils.isEmpty(data.getQueryParameter("country_code"))) {
                countryCode = data.getQueryParameter("country_code");
            }
        }
        // Read whatever the bind type is, but only bind uses it, and only when the type is 1.
        thirdPartyAccount = (ShareAccount) Router.getCache("key_bind_third_account");
        // change_mobile only picks the title; parseBoolean yields false when it is absent or
        // anything but "true" in any letter case.
        boolean changeMobile = data != null && Boolean.parseBoolean(data.getQueryParameter("change_mobile"));
        getAppActionBar().setTitle(changeMobile ? R.string.change_mobile : R.string.bind_mobile);
        phoneInput = (EditText) findViewById(R.id.bind_phone_number);
        codeInput = (EditText) findViewById(R.id.bind_sms_code);
        findViewById(R.id.bind_send_code).setOnClickListener(this);
        findViewById(R.id.bind_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The number is checked before the switch, so both buttons need a number valid for
        // countryCode, and nothing is sent otherwise.
        String phoneNumber = phoneInput.getText().toString().trim();
        if (!PhoneNumberUtil.isValid(countryCode, phoneNumber)) {
            ToastUtil.show(this, R.string.phone_error);
            return;
        }
        switch (v.getId()) {
            case R.id.bind_send_code:
                AccountUtil.sendSmsCode(this, phoneNumber, countryCode, new AccountUtil.SendCodeCallback() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        ToastUtil.show(BindMobileActivity.this, success ? "验证码发送成功，请注意查收" : msg);
                    }
                });
                break;
            case R.id.bind_confirm:
                String code = codeInput.getText().toString().trim();
                // An empty code stops here, so no request goes out without one.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(this, R.string.auth_code_text);
                    return;
                }
                bind(phoneNumber, code).subscribe(new RxSubscriber<BaseResult<User>>() {
                    @Override
                    public void onNext(BaseResult<User> result) {
                        LocalConfig.getInstance(getActivity()).saveUser(result.getData());
                        LocalConfig.getInstance(getActivity()).setMobileBound(true);
                        // Types 1 and 2 both mark the login as third-party and post message 21;
                        // only type 0 posts message 1.
                        if (bindType != 0) {
                            LocalConfig.getInstance(getActivity()).setThirdPartyLogin(true);
                            EventBus.getDefault().post(new EventMessage(21));
                        } else {
                            EventBus.getDefault().post(new EventMessage(1));
                        }
                        setResult(2000);
                        finish();
                    }

                    // A failure that carries a retrofit Response goes to the shared ErrorHandler;
                    // the other failure form shows only the generic network error.
                    @Override
                    protected void onFailure(retrofit2.Response response, int errorCode, String msg) {
                        ErrorHandler.getInstance(getActivity()).handleError(response);
                    }

                    @Override
                    protected void onFailure(int httpCode, int errorCode, String message) {
                        ToastUtil.show(BindMobileActivity.this, R.string.error_network);
                    }
                });
                break;
        }
    }

    /**
     * Only type 1 signs up through the oauth service with the cached account's provider, uid and
     * token; types 0 and 2 both go to bindMobile. Type 1 needs that account in the router cache,
     * and a null avatar url is sent as an empty string.
     */
    private Observable<BaseResult<User>> bind(String phoneNumber, String code) {
        if (bindType == 1) {
            ShareAccount account = thirdPartyAccount;
            HashMap<String, String> params = new HashMap<>();
            params.put("oauth_provider", account.getPlatform());
            params.put("oauth_uid", account.getId());
            params.put("oauth_token", account.getAccessToken());
            params.put("avatar", account.getAvatarUrl() == null ? "" : account.getAvatarUrl());
            params.put("mobile", phoneNumber);
            params.put("code", code);
            params.put("country_code", countryCode);
            return ApiService.getOauthService(this).oauthSignUp(params);
        }
        return ApiService.getUserService(this).bindMobile(phoneNumber, code, countryCode);
    }
}
