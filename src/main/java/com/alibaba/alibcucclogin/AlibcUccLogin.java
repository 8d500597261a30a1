/*
 * Wraps the member SDK's login for the trade SDK. init sets up MTOP remote login and starts
 * AliMemberSDK. Its async callback caches UccService and sets the initialized flag. logout,
 * trustLogin and trustTB each require that flag and the cached service first, and otherwise fail
 * with the not-initialized code. trustTB applies for a token and hands it to startTrustLoginPage,
 * which opens a tbopen deep link. After a successful init or login, the current InternalSession's
 * nick, user id and open id are pushed to analytics.
 */
package com.alibaba.alibcucclogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.service.StorageService;
import com.ali.user.open.mtop.rpc.MtopRemoteLoginImpl;
import com.ali.user.open.service.impl.SessionManager;
import com.ali.user.open.session.InternalSession;
import com.ali.user.open.tbauth.TbAuthService;
import com.ali.user.open.tbauth.callback.LogoutCallback;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.baichuan.trade.common.utils.StringUtils;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.ut.mini.UTAnalytics;

import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

/**
 * Process-wide singleton around the AliMemberSDK UCC and Taobao auth services. Its own failures
 * use fixed codes: -1 no context (or the trust login page could not be opened), -2 no UccService
 * after init, -3 not initialized, -4 token request failed.
 */
public class AlibcUccLogin {
    /**
     * Volatile, and assigned only inside the synchronized getInstance, so every caller gets the
     * same object.
     */
    private static volatile AlibcUccLogin instance;
    /**
     * Filled from AliMemberSDK in the init success callback. It stays null until then, and also
     * after a success in which the SDK returned no service.
     */
    private UccService uccService;
    /**
     * Set true in the init success callback even when uccService came back null, and set false on
     * init failure. While it is true, later init calls report success at once.
     */
    private boolean initialized;
    /**
     * Fixed codes and messages handed to callbacks for failures detected in this class rather than
     * by the SDK.
     */
    private int contextErrorCode = -1;
    private String contextErrorMessage = "context对象为空导致失败";
    private int oauthErrorCode = -2;
    private String oauthErrorMessage = "oauthService对象为空导致失败";
    private int uccErrorCode = -3;
    private String uccErrorMessage = "uccService对象为空导致失败";
    private int tokenErrorCode = -4;
    private String tokenErrorMessage = "applyToken: map is null";
    private boolean initFlag = false;

    private AlibcUccLogin() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AlibcUccLogin getInstance() {
        if (instance == null) {
            instance = new AlibcUccLogin();
        }

        return instance;
    }

    /**
     * Always returns true; nothing is checked.
     */
    public boolean isUccSDKAvailable() {
        return true;
    }

    /**
     * Sets the provider on the UccService fetched from AliMemberSDK, not on the cached uccService
     * field.
     */
    public void applyUserToken(UccDataProvider dataProvider) {
        AliMemberSDK.getService(UccService.class).setUccDataProvider(dataProvider);
    }

    /**
     * Without a callback it returns silently. Once initialized, it reports success with empty
     * strings and does nothing else.
     */
    public synchronized void init(Map<String, Object> params, final AlibcLoginCallback callback) {
        AlibcLogger.i("AlibcUccLogin", "初始化UCC SDK");
        if (callback == null) {
            return;
        }

        if (this.initialized) {
            AlibcLogger.d("AlibcUccLogin", "AliUccLogin 已经初始化过了");
            callback.onSuccess("", "");
            return;
        }

        if (AlibcBaseTradeCommon.context == null) {
            AlibcLogger.e("AlibcUccLogin", "AlibcTradeCommon.context为空,导致初始化失败");
            callback.onFailure(this.contextErrorCode, this.contextErrorMessage);
            return;
        }

        // Mini-program mode and the MTOP remote-login implementation for the "OPEN" Mtop instance
        // are both set before AliMemberSDK.init is called.
        ConfigManager.getInstance().setMiniProgram(true);
        RemoteLogin.setLoginImpl(Mtop.instance("OPEN", AlibcBaseTradeCommon.context), new MtopRemoteLoginImpl());
        // params must be non-null, because get is called on it directly. Its "localSite" entry,
        // converted by obj2String, becomes the site passed to init.
        String localSite = StringUtils.obj2String(params.get("localSite"));
        AliMemberSDK.init(AlibcBaseTradeCommon.context, localSite, new InitResultCallback() {
            @Override
            public final void onSuccess() {
                AlibcLogger.i("AlibcUccLogin", "AliMemberSDK init success");
                // An SDK success can still yield no UccService. That case is reported as -2, while
                // initialized still becomes true below.
                AlibcUccLogin.this.uccService = AliMemberSDK.getService(UccService.class);
                if (AlibcUccLogin.this.uccService != null) {
                    callback.onSuccess("", "");
                } else {
                    callback.onFailure(AlibcUccLogin.this.oauthErrorCode, AlibcUccLogin.this.oauthErrorMessage);
                }

                // Runs after the caller's callback, so an existing session is reported to
                // analytics even when init reported -2.
                InternalSession internalSession = SessionManager.INSTANCE.getInternalSession();
                if (internalSession != null) {
                    AnalyticsMgr.updateUserAccount(internalSession.nick, internalSession.userId, internalSession.openId);
                }

                AlibcUccLogin.this.initialized = true;
            }

            @Override
            public final void onFailure(int code, String msg) {
                AlibcLogger.e("AlibcUccLogin", "AliMemberSDK init fail: code = " + code + ", msg = " + msg);
                callback.onFailure(code, msg);
                AlibcUccLogin.this.initialized = false;
            }
        });
    }

    /**
     * Returns false only when neither the service nor the flag is set. Otherwise the answer comes
     * from checkSessionValid on a TbAuthService fetched from AliMemberSDK.
     */
    public boolean isLogin() {
        if (this.uccService == null && !this.initialized) {
            return false;
        } else {
            TbAuthService tbAuthService = AliMemberSDK.getService(TbAuthService.class);
            return tbAuthService.checkSessionValid();
        }
    }

    /**
     * Does nothing without a callback. Before a successful init it reports -3; afterwards the
     * SDK's own logout code and message are passed through unchanged.
     */
    public void logout(final AlibcLoginCallback callback) {
        if (callback == null) {
            return;
        }

        if (this.initialized && this.uccService != null) {
            TbAuthService tbAuthService = AliMemberSDK.getService(TbAuthService.class);
            tbAuthService.logout(new LogoutCallback() {
                @Override
                public final void onSuccess() {
                    AlibcLogger.i("AlibcUccLogin", "登出成功");
                    callback.onSuccess("", "");
                }

                @Override
                public final void onFailure(int code, String msg) {
                    AlibcLogger.e("AlibcUccLogin", "登出失败: code = " + code + ", msg = " + msg);
                    callback.onFailure(code, msg);
                }
            });
        } else {
            AlibcLogger.e("AlibcUccLogin", "没有初始化成功或者uccService=null,导致调用失败");
            callback.onFailure(this.uccErrorCode, this.uccErrorMessage);
        }

    }

    public void trustLogin(Activity activity, final UccCallback callback) {
        if (callback == null) {
            AlibcLogger.e("AlibcUccLogin", "loginCallback is null");

        } else {
            // When not initialized, or when activity is null, the callback's onFail is called with
            // the not-initialized or no-context code.
            if (this.initialized && this.uccService != null) {
                if (activity != null) {
                    // The site is fixed as "taobao". The caller is told of success before the
                    // session is pushed to UT analytics.
                    this.uccService.trustLogin(activity, "taobao", new UccCallback() {
                        @Override
                        public final void onSuccess(String bizAppKey, Map loginResult) {
                            callback.onSuccess(bizAppKey, loginResult);
                            InternalSession internalSession = SessionManager.INSTANCE.getInternalSession();
                            if (internalSession != null) {
                                UTAnalytics.getInstance().updateUserAccount(internalSession.nick, internalSession.userId, internalSession.openId);
                            }

                        }

                        @Override
                        public final void onFail(String bizAppKey, int errCode, String errMsg) {
                            callback.onFail(bizAppKey, errCode, errMsg);
                        }
                    });
                } else {
                    callback.onFail("", this.contextErrorCode, this.contextErrorMessage);
                }
            } else {
                AlibcLogger.e("AlibcUccLogin", "UCC还未初始化，免登失败");
                callback.onFail("", this.uccErrorCode, this.uccErrorMessage);
            }
        }

    }

    /**
     * callback must be non-null, because every path calls it. The flow is an init check, then a
     * token application using params, then the deep link opened with the returned token.
     */
    public void trustTB(final Activity activity, final Map<String, String> params, final AlibcLoginCallback callback) {
        if (!this.initialized || this.uccService == null) {
            AlibcLogger.e("AlibcUccLogin", "没有初始化成功或者uccService=null,导致调用失败");
            callback.onFailure(this.uccErrorCode, this.uccErrorMessage);
            return;
        }
        // params is passed to applyToken as given; its "source" entry later goes into the deep
        // link.
        this.uccService.applyToken("taobao", params, new UccCallback() {
            @Override
            public final void onSuccess(String appKey, Map result) {
                // Success needs a non-empty "token" in the result and non-null params. Anything
                // else is reported as -4, and a trust login page that cannot be opened as -1.
                if (result != null && !TextUtils.isEmpty((String)result.get("token")) && params != null) {
                    AlibcLogger.i("AlibcUccLogin", "免登唤起手淘");
                    if (!AlibcUccLogin.startTrustLoginPage(params.get("source"), (String)result.get("token"), activity)) {
                        callback.onFailure(AlibcUccLogin.this.contextErrorCode, AlibcUccLogin.this.contextErrorMessage);
                        return;
                    }
                    callback.onSuccess("", "");
                    InternalSession internalSession = SessionManager.INSTANCE.getInternalSession();
                    if (internalSession != null) {
                        UTAnalytics.getInstance().updateUserAccount(internalSession.nick, internalSession.userId, internalSession.openId);
                    }
                } else {
                    callback.onFailure(AlibcUccLogin.this.tokenErrorCode, AlibcUccLogin.this.tokenErrorMessage);
                }
            }

            @Override
            public final void onFail(String appKey, int errCode, String errMsg) {
                // Any SDK failure is reported as -4 with the fixed message; the SDK's errCode and
                // errMsg are not passed on.
                callback.onFailure(AlibcUccLogin.this.tokenErrorCode, AlibcUccLogin.this.tokenErrorMessage);
            }
        });
    }

    /**
     * Opens the Taobao app through a tbopen deep link carrying the login token. source and
     * loginToken are appended as-is, not URL-encoded. For example, source "s1" and token "t9" end
     * the URL with "&source=s1…&loginToken=t9". Returns false when the page could not be opened.
     */
    public static boolean startTrustLoginPage(String source, String loginToken, Activity activity) {
        Intent intent = new Intent();
        StringBuilder url = new StringBuilder();
        String loginUrl = url.append("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&source=").append(source).append("&visa=YOUR_VISA").append("&appkey=").append(AliMemberSDK.getService(StorageService.class).getAppKey()).append("&").append("loginToken").append("=").append(loginToken).toString();
        intent.setData(Uri.parse(loginUrl));
        // NEW_TASK starts the target in its own task, and CLEAR_TOP closes any activities above an
        // existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A null activity makes startActivity throw NullPointerException. The catch turns that
        // into false, the same as when no handler exists for the tbopen scheme.
        try {
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

}
