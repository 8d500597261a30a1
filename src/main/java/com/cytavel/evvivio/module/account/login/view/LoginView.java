/*
 * Builds a phone-login form that signs a user in by SMS code or password, or through a third-party
 * OAuth platform. Typing in any input re-runs the button enablement checks, and clicks are
 * dispatched from one handler to the validation and request methods. Each request reports back
 * through an RxSubscriber that saves the user in LocalConfig, notifies the registered
 * LoginCallback, posts an EventBus message and dismisses the one shared progress dialog. The SMS
 * resend countdown is a static counter ticked by a static main-looper handler, so it is shared by
 * every instance and carries over when a new view is inflated. The current login mode is not
 * stored separately; it is read back from which widgets are visible.
 */
package com.cytavel.evvivio.module.account.login.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.CancelledByUserException;

import bean.ShareAccount;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.SetupPasswordActivity;
import com.cytavel.evvivio.bean.QiniuUploadInfo;
import com.cytavel.evvivio.bean.SmsAccount;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.DeviceUtil;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.PhoneNumberUtil;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.account.util.AccountUtil;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.util.ImageKeyUtil;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.UserAgentConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.shop.iflashbuy.ErrorHandler;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.share.ShareHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.util.HashMap;

import login.IAuthListener;
import login.OpenIDPlatforms;

public class LoginView extends RelativeLayout implements TextWatcher, View.OnClickListener, Runnable {
    /**
     * Static and bound to the main looper, so countdown ticks and the deferred dialog show always
     * run on the UI thread, and one instance can cancel ticks that another posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 60 means no countdown is running and a code may be requested; any lower value means a
     * countdown is in progress. Being static, the value survives this view being recreated.
     */
    private static int countdownSeconds = 60;
    private EditText phoneInput;
    private EditText authCodeInput;
    private Button loginButton;
    /**
     * Created lazily on the first show and reused afterwards, so all requests share one dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the third-party buttons in onClick and read later by the OAuth success tracking and
     * onHostRestart.
     */
    private String loginEventName;
    private TextView authCodeButton;
    private ImageView certificateImage;
    private TextView loginTypeSwitch;
    private View certificateWrapper;
    private PasswordInputView passwordInput;
    private CountryCodeView countryCodeView;
    private View invisibleHolder;
    private View avatarWrapper;
    private ImageView avatarImage;
    /**
     * May stay null; every call through it is guarded, so results are then only saved locally and
     * broadcast.
     */
    private LoginCallback loginCallback;

    public LoginView(Context context) {
        super(context);
        this.initViews(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    /**
     * Chooses the large layout only when the device is not small, the screen is at least 1280 px
     * high and the brand is not the excluded one; for example a 1184 px screen gets the
     * small-device layout. It then binds the widgets, attaches this view as watcher and click
     * listener, and sets the starting login mode.
     */
    private void initViews(Context context) {
        // 小分辨率手机布局与大分辨率布局不同
        if (!DeviceUtil.isSmallDevice(context) && DensityUtil.getScreenHeight() >= 1280 && !MobileClientInfo.BRAND().equals("Meizu")) {
            View.inflate(context, R.layout.login_view, this);
        } else {
            View.inflate(context, R.layout.login_view_for_small_devices, this);
        }
        this.invisibleHolder = this.findViewById(R.id.invisible_holder);
        this.avatarWrapper = this.findViewById(R.id.avatar_wrapper);
        this.avatarImage = (ImageView) this.findViewById(R.id.avatar_image);
        this.phoneInput = (EditText) this.findViewById(R.id.et_phone_number);
        this.certificateWrapper = this.findViewById(R.id.certificate_wrapper);
        this.authCodeInput = (EditText) this.findViewById(R.id.et_sms_auth_code);
        this.passwordInput = (PasswordInputView) findViewById(R.id.password_input_view);
        // All three inputs share this view as their TextWatcher, so a change in any of them
        // re-evaluates both buttons.
        passwordInput.addTextWatcher(this);
        this.phoneInput.addTextChangedListener(this);
        this.authCodeInput.addTextChangedListener(this);
        this.loginButton = (Button) this.findViewById(R.id.login);
        this.loginButton.setOnClickListener(this);
        TextView loginTypeSwitch = (TextView) findViewById(R.id.tv_login_type_switch);
        this.authCodeButton = (TextView) this.findViewById(R.id.tv_auth_code_btn);
        this.certificateImage = (ImageView) this.findViewById(R.id.iv_certificate_image);
        this.loginTypeSwitch = (TextView) findViewById(R.id.tv_login_type_switch);
        this.countryCodeView = (CountryCodeView) this.findViewById(R.id.tv_country_code);
        this.authCodeButton.setOnClickListener(this);
        // A countdown left running by an earlier instance is taken over: its pending ticks are
        // removed so they do not touch the old view, and ticking restarts here. That tick
        // decrements at once, so resuming at 45 shows 44.
        if (countdownSeconds < 60) {
            mainHandler.removeCallbacksAndMessages(null);
            this.tickCountdown();
        }

        this.findViewById(R.id.signin_weibo).setOnClickListener(this);
        this.findViewById(R.id.signin_wechat).setOnClickListener(this);
        this.findViewById(R.id.signin_qq).setOnClickListener(this);
        this.findViewById(R.id.iv_country_code_select).setOnClickListener(this);
        loginTypeSwitch.setOnClickListener(this);
        // Toggles away from the layout's starting mode unless SMS login is enabled and the online
        // "LoginPassword" value parses as false; Boolean.parseBoolean gives true only for "true"
        // in any case, so a missing value keeps SMS allowed. Passing false keeps the toggle out of
        // tracking.
        if (!(UserAgentConfig.smsLoginEnabled && !Boolean.parseBoolean
                (AppConfig.getString
                        ("LoginPassword")))) {
            updateLoginMode(false);
        }
        // Clicks on the background land in onClick, whose switch has no case for this view's id,
        // so they are consumed without any action.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The login case returns early on a fast repeat click, and every failed validation breaks
        // before the request and the click event, so only a login that was actually sent is
        // tracked.
        switch (v.getId()) {
            case R.id.tv_auth_code_btn:
                sendAuthCode(v);
                break;
            case R.id.iv_country_code_select:
                Router.pageLocal(getContext(), "com.cytavel.evvivio.module.account.login.activity" +
                        ".CountryCodeSelectActivity");
                break;
            case R.id.signin_wechat:
                // Checks that the client app is installed by its package name before starting
                // authorization; if it is missing, only a short toast is shown.
                if (!MobileClientInfo.isAvailable(this.getContext(), "com.tencent.mm")) {
                    Toast.makeText(this.getContext(), this.getResources().getString(R.string
                            .error_share_wechat_not_installed), 0).show();
                    break;
                } else {
                    this.loginEventName = "user_sign_in_wechat";
                    this.loginWithThirdParty(OpenIDPlatforms.WECHAT);
                    break;
                }
            case R.id.signin_weibo:
                this.loginEventName = "user_sign_in_weibo";
                this.loginWithThirdParty(OpenIDPlatforms.WEIBO);
                break;
            case R.id.signin_qq:
                this.loginEventName = "user_sign_in_tencent";
                this.loginWithThirdParty(OpenIDPlatforms.QQ);
                break;

            case R.id.login: {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                String phoneNumber = phoneInput.getText().toString().trim();
                String countryCode = countryCodeView.getCountryCode();
                if (!PhoneNumberUtil.isValid(countryCode, phoneNumber)) {
                    ToastUtil.show(getContext(), R.string.phone_error);
                    break;
                }

                // In SMS mode an empty code stops the login, while in password mode the password
                // is sent as it is, because the login button is enabled only when the active field
                // is non-empty.
                if (isSmsLoginMode()) {
                    String smsAuthCode = authCodeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(smsAuthCode)) {
                        ToastUtil.show(getContext(), R.string.auth_code_text);
                        break;
                    }
                    loginBySms(phoneNumber, smsAuthCode, countryCode);
                } else {
                    loginByPassword(phoneNumber, passwordInput.getText(), countryCode);
                }
                // Committed right after the request is started and before its result is known, so
                // it counts attempts, not successes.
                BiEventBuilder.click(getContext(), "login_click")
                              .setVariation(getVariation())
                              .setMobile(phoneNumber)
                              .commit();
                break;
            }
            case R.id.tv_login_type_switch:
                updateLoginMode(true);
                break;
        }
    }

    /**
     * A code can be requested only when no countdown is running and no request was made within the
     * last 5 seconds. The phone number is checked here without trimming, while the login path
     * trims it.
     */
    private void sendAuthCode(final View v) {
        if (ClickGuard.isFastClick(5000L) || countdownSeconds != 60) return;
        String countryCode = countryCodeView.getCountryCode();
        final String phoneNumber = phoneInput.getText().toString();
        if (!PhoneNumberUtil.isValid(countryCode, phoneNumber)) {
            ToastUtil.show(v.getContext(), R.string.phone_error);
            return;
        }
        sendSmsCode(phoneNumber, countryCode);
    }

    /**
     * Removes every pending callback on the shared handler, not only countdown ticks, and marks
     * the countdown idle so a new code can be requested.
     */
    private void resetCountdown() {
        mainHandler.removeCallbacksAndMessages(null);
        countdownSeconds = 60;
    }

    /**
     * Flips between the two modes: when the certificate row is visible the form switches to
     * password, otherwise to SMS code. The code field is cleared in both cases, and tracking is
     * true only for switches the user makes.
     */
    private void updateLoginMode(boolean tracking) {
        if (isSmsLoginMode()) {
            // 密码登录
            certificateWrapper.setVisibility(GONE);
            passwordInput.setVisibility(VISIBLE);
            authCodeButton.setVisibility(GONE);
            loginTypeSwitch.setText(getResources().getString(R.string.choose_sms_login));
            if (tracking) {
                BiEventBuilder.click(getContext(), "login_type_change_click")
                              .setVariation("captcha")
                              .setToVariation("password")
                              .commit();
            }
        } else {
            // 验证码登录
            certificateWrapper.setVisibility(VISIBLE);
            passwordInput.setVisibility(GONE);
            authCodeButton.setVisibility(VISIBLE);
            certificateImage.setImageResource(R.drawable.icon_login_message);
            loginTypeSwitch.setText(getResources().getString(R.string.choose_passport_login));
            authCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            authCodeInput.setHint(R.string.sms_auth_code);
            if (tracking) {
                BiEventBuilder.click(getContext(), "login_type_change_click")
                              .setVariation("password")
                              .setToVariation("captcha")
                              .commit();
            }
        }

        // Clearing the code field also fires afterTextChanged, so the login button is re-evaluated
        // for the new mode.
        authCodeInput.setText("");
        if (tracking) {
            BiEventBuilder.impression(getContext(), "login_impression", false)
                          .setVariation(getVariation())
                          .commit();

            BiEventBuilder.pageView(getContext(), "login_impression");
        }
    }

    /**
     * The certificate row is visible only in SMS mode, so its visibility stands in for a mode
     * flag; updateLoginMode must keep it in step with the other widgets.
     */
    private boolean isSmsLoginMode() {
        return certificateWrapper.getVisibility() == VISIBLE;
    }

    /**
     * First asks the server whether the number already has an account, then either logs in or
     * signs up with the same code. The dialog shown here is dismissed by whichever of those
     * follow-up requests runs, or by the failure handler below.
     */
    private void loginBySms(final String phoneNumber, final String smsCode, final String countryCode) {
        showProgressDialog();
        ApiService.getAccountService(getContext())
                  .checkSmsAccount(phoneNumber, countryCode)
                  .subscribe(new RxSubscriber() {
                      @Override
                      public void onNext(Object o) {
                          handleResult((BaseResult<SmsAccount>) o);
                      }

                      public void handleResult(BaseResult<SmsAccount> result) {
                          // An existing account goes to the code login request; an unknown number
                          // is registered with the code instead.
                          if (result.getData().isExist()) {
                              // 登录
                              loginBySmsCode(phoneNumber, smsCode, countryCode);
                          } else {
                              // 注册
                              signUpBySmsCode(phoneNumber, smsCode, countryCode);
                          }
                      }

                      @Override
                      protected void onFailure(retrofit2.Response response, int errorCode, String msg) {
                          // Delegates to the overload below so the failed check is tracked, then
                          // lets the shared error handler report the response and closes the
                          // dialog.
                          onFailure(response.code(), errorCode, msg);
                          ErrorHandler.getInstance(getContext()).handleError(response);
                          dismissProgressDialog();
                      }

                      @Override
                      protected void onFailure(int responseCode, int code, String message) {
                          BiEventBuilder.event(getContext(), "login_failed")
                                        .setVariation("captcha")
                                        .setReason(message)
                                        .commit();
                      }
                  });
    }

    /**
     * On success saves the user, marks the session as a phone login with a bound mobile, notifies
     * the callback, broadcasts message 21 and resets the countdown before closing the dialog.
     */
    private void loginByPassword(final String phoneNumber, String password, String countryCode) {
        showProgressDialog();
        ApiService.getAccountService(getContext())
                  .loginByPassword(phoneNumber, password, countryCode)
                  .subscribe(new RxSubscriber() {
                      @Override
                      public void onNext(Object o) {
                          handleResult((BaseResult<User>) o);
                      }

                      @Override
                      protected void onFailure(retrofit2.Response response, int errorCode, String msg) {
                          ErrorHandler.getInstance(getContext()).handleError(response);
                          dismissProgressDialog();
                          BiEventBuilder.event(getContext(), "login_failed")
                                        .setVariation("password")
                                        .setReason(msg)
                                        .commit();
                      }

                      @Override
                      protected void onFailure(int responseCode, int code, String message) {
                      }

                      public void handleResult(BaseResult<User> result) {
                          // 登录成功
                          BiEventBuilder.event(getContext(), "login_success")
                                        .setVariation("password")
                                        .setMobile(phoneNumber)
                                        .commit();
                          LocalConfig.getInstance(getContext()).saveUser(result.getData());
                          LocalConfig.getInstance(getContext()).setThirdPartyLogin(false);
                          LocalConfig.getInstance(getContext()).setMobileBound(true);

                          if (loginCallback != null) {
                              loginCallback.onLoginSuccess(result.getData(), true);
                          }

                          EventBus.getDefault().post(new EventMessage(21));

                          // A successful login ends any running SMS countdown, so a later view
                          // instance will not resume it.
                          resetCountdown();
                          dismissProgressDialog();
                      }
                  });
    }

    /**
     * Registers the number with the SMS code and an empty password, after looking up the numeric
     * area code for the selected country code.
     */
    private void signUpBySmsCode(final String phoneNumber, final String code, final String countryCode) {
        int areaCode = AccountUtil.getAreaCode(getContext(), countryCode);
        ApiService.getAccountService(getContext())
                  .signUp(phoneNumber, "", code, countryCode, areaCode)
                  .subscribe(new RxSubscriber() {
                      @Override
                      public void onNext(Object o) {
                          handleResult((BaseResult<User>) o);
                      }

                      @Override
                      protected void onFailure(retrofit2.Response response, int errorCode, String msg) {
                          // The error body may fail to parse; an empty BaseResult is used instead
                          // so getCode and getMessage can still be called, and a blank message
                          // falls back to the generic failure text.
                          BaseResult result = ApiService.parseBody(BaseResult.class, response.errorBody());
                          if (result == null) {
                              result = new BaseResult();
                          }
                          String errorMsg = ErrorHandler
                                  .getInstance(getContext())
                                  .getErrorMessage(result.getCode(), result.getMessage());
                          ToastUtil.show(getContext(), TextUtils.isEmpty(errorMsg) ? "请求失败" : errorMsg);
                          BiEventBuilder.event(getContext(), "login_failed")
                                        .setVariation("captcha")
                                        .setReason(errorMsg)
                                        .commit();
                          Logger.log(errorMsg);
                          dismissProgressDialog();
                      }

                      @Override
                      protected void onFailure(int responseCode, int code, String message) {
                      }

                      public void handleResult(BaseResult<User> result) {
                          // Opens the password setup screen before anything is saved or reported,
                          // passing the number under the "phoneNumber" extra.
                          startSetupPassword(phoneNumber);

                          BiEventBuilder.event(getContext(), "signup")
                                        .setRegisteredBy_mobile("1")
                                        .setMobile(phoneNumber)
                                        .commit();

                          LocalConfig.getInstance(getContext()).saveUser(result.getData());
                          LocalConfig.getInstance(getContext()).setThirdPartyLogin(false);
                          LocalConfig.getInstance(getContext()).setMobileBound(true);

                          if (loginCallback != null) {
                              loginCallback.onSignUpSuccess(result.getData(), true);
                          }

                          EventBus.getDefault().post(new EventMessage(21));

                          dismissProgressDialog();
                      }
                  });
    }

    private void startSetupPassword(String phoneNumber) {
        Intent intent = new Intent(getContext(), SetupPasswordActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        getContext().startActivity(intent);
    }


    /**
     * Logs an existing account in with the SMS code and records both a captcha verification event
     * and a login event; failures are shown with the same error-body parsing as sign-up.
     */
    private void loginBySmsCode(final String phoneNumber, final String code, final String countryCode) {
        int areaCode = AccountUtil.getAreaCode(getContext(), countryCode);
        ApiService.getAccountService(getContext())
                  .loginBySmsCode(phoneNumber, code, countryCode, areaCode)
                  .subscribe(new RxSubscriber() {
                      @Override
                      public void onNext(Object o) {
                          handleResult((BaseResult<User>) o);
                      }

                      @Override
                      protected void onFailure(retrofit2.Response response, int errorCode, String msg) {
                          BaseResult result = ApiService.parseBody(BaseResult.class, response.errorBody());
                          if (result == null) {
                              result = new BaseResult();
                          }
                          String errorMsg = ErrorHandler
                                  .getInstance(getContext())
                                  .getErrorMessage(result.getCode(), result.getMessage());
                          if (TextUtils.isEmpty(errorMsg)) {
                              errorMsg = "请求失败";
                          }
                          ToastUtil.show(getContext(), errorMsg);
                          Logger.log(errorMsg);
                          dismissProgressDialog();
                          BiEventBuilder.event(getContext(), "login_failed")
                                        .setVariation("captcha")
                                        .setReason(errorMsg)
                                        .commit();
                          // A separate failure event for the code check is sent in addition to the
                          // login failure event.
                          BiEventBuilder.event(getContext(), "verify_captcha_failed")
                                        .commit();

                      }

                      @Override
                      protected void onFailure(int responseCode, int code, String message) {
                      }

                      public void handleResult(BaseResult<User> result) {

                          BiEventBuilder.event(getContext(), "verify_captcha_success")
                                        .setMobile(phoneNumber)
                                        .commit();
                          BiEventBuilder.event(getContext(), "login_success")
                                        .setVariation("captcha")
                                        .setMobile(phoneNumber)
                                        .commit();

                          LocalConfig.getInstance(getContext()).saveUser(result.getData());
                          LocalConfig.getInstance(getContext()).setThirdPartyLogin(false);
                          LocalConfig.getInstance(getContext()).setMobileBound(true);

                          if (loginCallback != null) {
                              loginCallback.onLoginSuccess(result.getData(), true);
                          }

                          EventBus.getDefault().post(new EventMessage(21));

                          dismissProgressDialog();
                      }
                  });
    }

    /**
     * Asks the server to send a code. The result is posted onto a view so the toast and focus
     * change run on the UI thread whatever thread the callback arrives on.
     */
    private void sendSmsCode(String phoneNumber, String countryCode) {
        AccountUtil.sendSmsCode(getContext(), phoneNumber, countryCode, new AccountUtil.SendCodeCallback() {

            @Override
            public void onResult(boolean success, final String msg) {
                if (success) {
                    countryCodeView.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(getContext(), "验证码发送成功，请注意查收");
                            authCodeInput.requestFocus();
                            // Starts the countdown only if it is idle, so a second success cannot
                            // start a second chain of ticks.
                            if (countdownSeconds == 60) {
                                tickCountdown();
                            }
                        }
                    });
                } else {
                    countryCodeView.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(getContext(), msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the dialog, initialises the sharing helper and starts authorization on the chosen
     * platform. A granted authorization goes on to the server OAuth login; errors are told apart
     * by the cause of the throwable.
     */
    private void loginWithThirdParty(final OpenIDPlatforms openIDPlatforms) {
        this.showProgressDialog();
        ShareHelper.init(this.getContext());
        openIDPlatforms.authenticate(this.getContext(), new IAuthListener() {
            @Override
            public void onAuthSuccess(String s, ShareAccount shareAccount) {
                // signInWithOauth queues a show on the main handler before this dismiss runs, so
                // the dialog closes here and then opens again while the server login is pending.
                LoginView.this.signInWithOauth(shareAccount);
                LoginView.this.dismissProgressDialog();
            }

            @Override
            public void onAuthError(Platform platform, int i, Throwable throwable) {
                Logger.log("shareSdk 登录失败：：" + throwable.getMessage());
                LoginView.this.dismissProgressDialog();
                // A missing client app, a cancel by the user and any other cause each get their
                // own toast.
                if (throwable.getCause() instanceof WechatClientNotExistException) {
                    Toast.makeText(LoginView.this.getContext(), LoginView.this.getResources()
                            .getString(R.string.error_share_wechat_not_installed), 0).show();
                } else if (throwable.getCause() instanceof CancelledByUserException) {
                    Toast.makeText(LoginView.this.getContext(), R.string.toast_authentication_cancelled, 0)
                         .show();
                } else {
                    Toast.makeText(LoginView.this.getContext(), R.string.error_general_network_failure, 0)
                         .show();
                }

            }

            @Override
            public void onAuthCancel(Platform platform, int i) {
                LoginView.this.dismissProgressDialog();
                Logger.log("取消登录");
                Toast.makeText(LoginView.this.getContext(), "登录取消", 0).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both button states depend on the phone number and on the active secret field, so both are
     * recomputed after every edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateAuthCodeButton();
        updateLoginButton();
    }

    /**
     * An invalid number always disables the code button, but a valid one enables it only while no
     * countdown is running, so typing cannot re-enable it mid-countdown.
     */
    private void updateAuthCodeButton() {
        String countryCode = countryCodeView.getCountryCode();
        String phoneNumber = phoneInput.getText().toString();
        if (!PhoneNumberUtil.isValid(countryCode, phoneNumber)) {
            authCodeButton.setEnabled(false);
        } else {
            if (countdownSeconds == 60) {
                authCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * Checks only that the phone and the active mode's field are non-empty; the number's format is
     * checked on click.
     */
    private void updateLoginButton() {
        boolean emptyInput = isSmsLoginMode()
                ? TextUtils.isEmpty(authCodeInput.getText())
                : TextUtils.isEmpty(passwordInput.getText());
        if (emptyInput || TextUtils.isEmpty(phoneInput.getText())) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    /**
     * Sends the platform name, the user id and the access token from the authorized account to the
     * server OAuth login; the result is handled by ThirdPartyLoginCallback.
     */
    private void signInWithOauth(ShareAccount account) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                LoginView.this.showProgressDialog();
            }
        });


        HashMap<String, String> params = new HashMap<>();
        params.put("oauth_provider", account.getPlatform());
        params.put("oauth_uid", account.getId());
        params.put("oauth_token", account.getAccessToken());
        ApiService.getOauthService(getContext())
                  .oauthLogin(params)
                  .subscribe(new ThirdPartyLoginCallback(account));
    }

    /**
     * Uploads the platform avatar from its URL and hands the account to the callback with the
     * uploaded key, or with an empty string if the upload failed. Nothing is passed on when
     * getHost() returns null or no callback is set.
     */
    private void downloadAvatarThenSignUp(final ShareAccount account) {
        ImageKeyUtil
                .uploadFromUrl(getContext(), account.getAvatarUrl(), new ImageKeyUtil.UploadCallback(getContext()) {
                    @Override
                    public void onUploadFailed() {
                        dismissProgressDialog();

                        if (getHost() == null || loginCallback == null) {
                            return;
                        }
                        loginCallback.onThirdPartyAccountReady(account, "");
                    }

                    @Override
                    public void onUploadSuccess(QiniuUploadInfo uploadInfo) {
                        dismissProgressDialog();

                        if (getHost() == null || loginCallback == null) {
                            return;
                        }
                        loginCallback.onThirdPartyAccountReady(account, uploadInfo.getKey());
                    }
                });
    }

    /**
     * Casts the context to Activity, so the view must sit in an Activity; nothing is shown while
     * that Activity is finishing or the dialog is already up.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), 2);
            progressDialog.setProgress(0);
            progressDialog.setMessage(getResources().getString(R.string.dialog_note_signing_in));
        }

        if (getContext() == null || ((Activity) getContext()).isFinishing() ||
                progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    /**
     * Closes the dialog only if it exists, is showing and its Activity is not finishing; otherwise
     * the call does nothing, so it can be called from any path.
     */
    private void dismissProgressDialog() {
        if (!((Activity) getContext()).isFinishing() && getContext() != null &&
                progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each tick lowers the counter by one. Above zero it shows the remaining seconds on the
     * disabled button and schedules this view to run again in one second. At zero it restores the
     * label, sets the counter back to 60 and re-checks the phone number. Starting from 60, the
     * first tick shows 59 and the sixtieth tick ends the countdown.
     */
    private void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds > 0) {
            authCodeButton.setEnabled(false);
            authCodeButton.setText(getResources().getString(R.string.retry_left_time_format,
                    countdownSeconds));
            mainHandler.postDelayed(this, 1000L);
        }

        if (countdownSeconds == 0) {
            authCodeButton.setText(R.string.get_sms_auth_code);
            countdownSeconds = 60;
            updateAuthCodeButton();
        }

    }

    /**
     * Lets this view serve as the Runnable for the delayed countdown posts.
     */
    @Override
    public void run() {
        tickCountdown();
    }

    /**
     * The code button is hidden only in password mode, so its visibility gives the mode name used
     * in tracking.
     */
    private String getVariation() {
        return authCodeButton.getVisibility() == GONE ? "password" : "captcha";
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setCountryCode(String countryCode) {
        this.countryCodeView.setCountryCode(countryCode);
    }

    /**
     * Each setText fires afterTextChanged, so both buttons end up disabled.
     */
    public void clearInputs() {
        phoneInput.setText("");
        authCodeInput.setText("");
        passwordInput.setText("");
    }

    public void refreshAvatar() {
        int resId = ConfigImpl.getInstance(getContext()).isFemale() ? R.drawable.me_avatar_girl : R.drawable.me_avatar_boy;
        avatarImage.setImageResource(resId);
    }

    public void setPhoneNumber(String phoneNumber) {
        phoneInput.setText(phoneNumber);
    }

    /**
     * Reads the mode from the code button's visibility, which updateLoginMode keeps in step with
     * the certificate row.
     */
    public boolean isCaptchaLogin() {
        return authCodeButton.getVisibility() == VISIBLE;
    }

    /**
     * Implemented by the host to react to results; the boolean passed from this view is always
     * true.
     */
    public static interface LoginCallback {
        void onLoginSuccess(User user, boolean tracking);

        void onSignUpSuccess(User user, boolean tracking);

        void onThirdPartyBindRequired();

        void onThirdPartyAccountReady(ShareAccount account, String avatar);
    }

    /**
     * Handles the server response to an OAuth login. The authorized account is kept so it can be
     * cached for mobile binding or passed on for sign-up.
     */
    private class ThirdPartyLoginCallback extends RxSubscriber {
        private final ShareAccount account;

        @Override
        public void onNext(Object o) {
            handleLoginResult((BaseResult<User>) o);
        }

        public ThirdPartyLoginCallback(ShareAccount account) {
            this.account = account;
        }


        /**
         * After saving the user and tracking the platform chosen in onClick, the path depends on
         * the returned mobile. With none, the account is cached under "key_bind_third_account" and
         * the bind-mobile page opens. With one, the session is marked as a bound third-party
         * login, the callback is told and message 21 is broadcast.
         */
        public void handleLoginResult(BaseResult<User> userResult) {
            User user = userResult.getData();
            LocalConfig.getInstance(getContext()).saveUser(user);
            AnalysisTracker.getInstance(getContext()).onEvent("user", loginEventName, 0);
            resetCountdown();

            if (TextUtils.isEmpty(user.getMobile())) {
                LocalConfig.getInstance(getContext()).setMobileBound(false);
                Router.setCache("key_bind_third_account", account);
                Router.bindMobileForThirdPartyLogin(getContext());
            } else {
                LocalConfig.getInstance(getContext()).setThirdPartyLogin(true);
                LocalConfig.getInstance(getContext()).setMobileBound(true);
                if (loginCallback != null) {
                    loginCallback.onThirdPartyBindRequired();
                }
                EventBus.getDefault().post(new EventMessage(21));
            }

            dismissProgressDialog();
        }

        @Override
        public void onFailure(int responseCode, int code, String message) {
            dismissProgressDialog();
            // A 409 or 404 response leads to the avatar upload and sign-up handoff; any other
            // failure gets the generic network error toast.
            if (responseCode == HttpURLConnection.HTTP_CONFLICT || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                downloadAvatarThenSignUp(account);
            } else {
                Toast.makeText(getContext(), R.string.error_general_network_failure, 0)
                     .show();
            }
        }
    }

    /**
     * Closes the dialog on host restart only when the last third-party attempt came from the
     * signin_wechat button.
     */
    public void onHostRestart() {
        if ("user_sign_in_wechat".equals(this.loginEventName)) {
            this.dismissProgressDialog();
        }
    }

    /**
     * The avatar image is refreshed from the stored gender only when it is being shown; the holder
     * and wrapper always get the same visibility.
     */
    public void setAvatarVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            int resId = ConfigImpl.getInstance(getContext()).isFemale() ? R.drawable.me_avatar_girl : R.drawable.me_avatar_boy;
            avatarImage.setImageResource(resId);
        }
        invisibleHolder.setVisibility(visibility);
        avatarWrapper.setVisibility(visibility);
    }

    /**
     * Closes a dialog that is still showing so it does not outlive the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
