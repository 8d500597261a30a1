/*
 * Turns the login screen's activity result into a callback. checkLogin answers at once when the
 * local config reports a logged-in user. Otherwise it keeps the callback in a static field and
 * opens this activity, which starts the login screen with request code 2001. When any result comes
 * back, the activity reports success only for result code 2000, clears the callback and closes.
 */
package com.cytavel.evvivio.module.account.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.activity.BaseActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.router.Router;

public class LoginUtil extends BaseActivity {

//    包含意图跳转，未登录只有弹出登录框，自行在回调中处理
    static LoginResultCallback pendingCallback;

    public static void checkLogin(Context context, LoginResultCallback callback) {
        if(LocalConfig.getInstance(context).isLoggedIn()) {
            callback.onResult(true);
        } else {
            // Only one callback is held at a time: a second call made before the first result
            // arrives replaces it, and the earlier callback is never invoked.
            pendingCallback =  callback;
            Logger.log("LoginUtil", "page this result: " + Router.onPageLocal(context, "com.cytavel.evvivio.module.account.login.LoginUtil").route().isSuccess());
        }
    }

    public static interface LoginResultCallback {
        void onResult(boolean loginSuccess);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login starts only on first creation, so a recreated activity does not open a second
        // login screen.
        if (savedInstanceState == null) {
            Router.loginForResult(getActivity(), 2001);
        }
    }

    @Override
    protected int getLayoutId(){return 0;}

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(pendingCallback != null){
            pendingCallback.onResult(resultCode == 2000);
            pendingCallback = null;
        }
        finish();
    }
}
