/*
 * Stand-in for the Alibaba Baichuan trade SDK's Taobao login adapter (com.alibaba.baichuan, served
 * only from Alibaba's own repository, not by any public registry). Sign-in services are not
 * rebuilt: no one is ever signed in, and logout has no session to end, so it reports success.
 */
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import com.ali.auth.third.login.callback.LogoutCallback;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return false;
    }

    public void logout(Activity activity, LogoutCallback callback) {
        callback.onSuccess();
    }
}
