/*
 * Signs the user in with Weibo SSO and then with the app's own server. A tap on the login button
 * starts SsoHandler authorization, and the result comes back through onActivityResult to
 * AuthListener. With a valid token, AuthListener stores it, fetches the Weibo profile and stores
 * that too, then calls oauthBind. oauthBind sends the profile to the server; on success, or when
 * the account already exists, it calls oauthSignIn, which marks the user as logged in. Cancel and
 * a successful sign-in both read the isUnloginedLike preference to decide whether to just finish
 * or to open MainActivity first.
 */
package com.cytavel.evvivio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.AccountManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Model.OauthModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.data.WeiboAPI.UsersAPI;
import com.cytavel.evvivio.data.WeiboAPI.WeiboShare;
import com.cytavel.evvivio.utils.Utils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends FragmentActivity{

    /**
     * Taken from the shared DataManager; it makes the server bind and sign-in calls, and after
     * sign-in it supplies the account model that is saved locally.
     */
    private AccountManager manager;

    private RelativeLayout loginButton;
    private WeiboAuth weiboAuth;
    /**
     * Stays null until the login button is first pressed, so onActivityResult forwards nothing
     * before then.
     */
    private SsoHandler ssoHandler;
    private Oauth2AccessToken accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);

        TextView cancelText = (TextView)findViewById(R.id.txt_back);
        cancelText.setText(R.string.cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is true the activity just closes, which returns to the screen that
                // opened it; when it is false MainActivity is started first, so the user does not
                // land on an empty back stack.
                if(getPreferenceValue()){
                    LoginActivity.this.finish();
                } else{
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    LoginActivity.this.finish();
                }
            }
        });
        TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(R.string.login);

        ((TextView)findViewById(R.id.right_text)).setVisibility(View.INVISIBLE);

        manager = DataManager.sharedManager().getAccountManager();
        // Built once here and reused by every SsoHandler created on a button press.
        weiboAuth = new WeiboAuth(LoginActivity.this, "YOUR_WEIBO_APP_KEY", "http://redirect.example", "");

        loginButton = (RelativeLayout)findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new handler is made on each press, so onActivityResult always forwards to the
                // handler from the latest attempt.
                ssoHandler = new SsoHandler(LoginActivity.this, weiboAuth);
                ssoHandler.authorize(new AuthListener());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reads the flag from a private preferences file; if the key is missing it returns false,
     * which sends the caller down the path that starts MainActivity.
     */
    private boolean getPreferenceValue(){
        SharedPreferences preferences = getSharedPreferences("com.cytavel.evvivio.unlogined", 0);
        return preferences.getBoolean("isUnloginedLike",false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All activity results reach the handler whatever their request code; the handler is what
        // connects the result to the AuthListener given to authorize.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    //微博授权成功后，获取用户数据, bind微博到服务器账号
    public void oauthBind(){
        // Reads the uid, token and profile that AuthListener saved, so this must run only after
        // both writeUserInfo and updateUserInfo.
        UserInfoKeeper.UserInfoBundle infoBundle = UserInfoKeeper.readUserInfo(LoginActivity.this);
        OauthModel oauthModel = new OauthModel();
        oauthModel.setOauthProvider("weibo");
        oauthModel.setOauthUID(infoBundle.getUid());
        oauthModel.setOauthToken(infoBundle.getToken());
        oauthModel.setNickName(infoBundle.getUserName());
        oauthModel.setDescription(infoBundle.getUserIntro());
        oauthModel.setAvatarUrl(infoBundle.getAvatarUrl());
        // The location is split on spaces: "A B" sets province A and city B; "A" sets only
        // province A; an empty location yields a one-element array, so the province becomes "" and
        // no city is set. Any words after the second are ignored.
        oauthModel.setProvince(infoBundle.getLocation().split(" ")[0]);
        if(infoBundle.getLocation().split(" ").length>1){
            oauthModel.setCity(infoBundle.getLocation().split(" ")[1]);
        }
        manager.oauthBind(oauthModel, new RequestHandler() {
            @Override
            public void onSuccess() {
                oauthSignIn();
                Utils.makeShortToast(LoginActivity.this, "绑定成功！");
            }

            @Override
            public void onFailure(ServerError error) {
                // An existing bound account still counts as success, so sign-in goes ahead; any
                // other error only shows its message, and the flow stops.
                if (error.getErrorType() == ServerError.ErrorType.OAUTH_ACCOUNT_EXIST){
                    oauthSignIn();
                }
                else{
                    Utils.makeShortToast(LoginActivity.this, error.getErrorMessage());
                }
            }
        });
    }

    /**
     * 登录，根据微博id进行登录
     */
    private void oauthSignIn(){
        // Sign-in sends only the provider, the UID and the token; the profile fields were needed
        // only for the bind.
        UserInfoKeeper.UserInfoBundle infoBundle = UserInfoKeeper.readUserInfo(LoginActivity.this);
        OauthModel oauthModel = new OauthModel();
        oauthModel.setOauthProvider("weibo");
        oauthModel.setOauthUID(infoBundle.getUid());
        oauthModel.setOauthToken(infoBundle.getToken());
        manager.oauthSignIn(oauthModel, new RequestHandler() {
            @Override
            public void onSuccess() {
                // Marks the user as logged in, then replaces the stored user info with the
                // server's account model, then leaves the screen the same way cancel does.
                UserInfoKeeper.setLogined(LoginActivity.this, true);
                Utils.makeShortToast(LoginActivity.this, "登录成功！");
                UserInfoKeeper.updateUserInfo(LoginActivity.this, manager.getAccountModel());
                if(getPreferenceValue()) {
                    LoginActivity.this.finish();
                } else {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void onFailure(ServerError error) {
                Utils.makeShortToast(LoginActivity.this, error.getErrorMessage());
            }
        });
    }
    /**
     * 微博认证授权回调类。
     * SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);

            // An invalid session means no usable token came back, so nothing is stored and the
            // profile request is skipped.
            if (accessToken.isSessionValid()) {
                // 保存 Token
                UserInfoKeeper.writeUserInfo(LoginActivity.this, accessToken.getUid(), accessToken.getToken(), accessToken.getExpiresTime());
                UsersAPI api = new UsersAPI(accessToken);
                long uid = Long.valueOf(accessToken.getUid());
                api.show(uid, new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        Bundle userBundle = WeiboShare.parseUserInfo(response);
                        // Each field defaults to "", so a missing location still reaches oauthBind
                        // as an empty string and splits without error.
                        UserInfoKeeper.updateUserInfo(LoginActivity.this, userBundle.getString("com.cytavel.evvivio.name", ""), userBundle.getString("com.cytavel.evvivio.avatar", ""),
                                userBundle.getString("com.cytavel.evvivio.location", ""), userBundle.getString("com.cytavel.evvivio.description", ""));
                        oauthBind();
                    }
                    @Override
                    public void onWeiboException(WeiboException e) {
                        // When the profile fetch fails, no bind or sign-in is attempted, but the
                        // token written above stays saved.
                        Log.d("LoginFragment", e.getMessage());
                        Utils.makeToast(LoginActivity.this, "获取用户信息失败");
                    }
                });

            } else {
                String code = values.getString("code");
                String message = "";
                // The message starts empty; if the bundle holds a code "X", the toast shows
                // "\nObtained the code: X".
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Utils.makeShortToast(LoginActivity.this, message);
            }
        }

        @Override
        public void onCancel() {
            Utils.makeShortToast(LoginActivity.this, "取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Utils.makeShortToast(LoginActivity.this, "Auth exception : " + e.getMessage());
        }
    }
}
