/*
 * Splash screen that signs the user in before opening MainActivity. onCreate takes one of three
 * paths. If UserInfoKeeper reports a login, it does an OAuth sign-in with the stored UID and
 * token. Otherwise it signs up when the UserManager holds no user model yet, or signs in when it
 * does. On success each path waits SPLASH_DISPLAY_LENGTH ms and then starts MainActivity and
 * finishes this activity; on failure it only shows a toast and stays on the splash.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.AccountManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Model.OauthModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class LauncherActivity extends Activity
{
    // 设置启动画面时间
    private static final int SPLASH_DISPLAY_LENGTH = 1000;
    /**
     * Name of the preferences file that holds the "Guided" flag read by isGuided.
     */
    public static final String GUIDE_PREFERENCE = "com.cytavel.evvivio.newbieguide";

    /**
     * Used for the OAuth sign-in, and afterwards read for the signed-in account model.
     */
    private AccountManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // Refreshes the analytics SDK's online configuration at every launch.
        MobclickAgent.updateOnlineConfig(this);

        // 发送事件
        Utils.sendScreen(getApplication(), "From Google Play");

        manager = DataManager.sharedManager().getAccountManager();

        // A stored login takes priority. Otherwise, whether the UserManager already holds a user
        // model decides between sign-in and sign-up.
        if (UserInfoKeeper.logined(this))
            oauthSignIn();
        else
        {
            if(DataManager.sharedManager().getUserManager().getUserModel() == null)
                signUp();
            else
                signIn();
        }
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

    private void signIn()
    {
        DataManager.sharedManager().getUserManager().signIn(new RequestHandler()
        {
            @Override
            public void onSuccess() {
                jumpToMainActivity();
            }

            @Override
            public void onFailure(ServerError error)
            {
                Utils.makeToast(LauncherActivity.this, error.getErrorMessage());
            }
        });
    }

    private void signUp()
    {
        DataManager.sharedManager().getUserManager().signup(new RequestHandler()
        {
            @Override
            public void onSuccess() {
                jumpToMainActivity();
            }

            @Override
            public void onFailure(ServerError error)
            {
                Utils.makeToast(LauncherActivity.this, error.getErrorMessage());
            }
        });
    }

    private void jumpToMainActivity()
    {
        // The Handler is created on the main thread, so the runnable runs there after the delay.
        // For example, a sign-in answered in 300 ms starts MainActivity about 1300 ms after the
        // request began.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(LauncherActivity.this,
                        MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    private void oauthSignIn()
    {
        // The UID and token come from UserInfoKeeper's saved data, and the provider is always the
        // same fixed string.
        UserInfoKeeper.UserInfoBundle info = UserInfoKeeper.readUserInfo(this);
        OauthModel oauthModel = new OauthModel();
        oauthModel.setOauthProvider("weibo");
        oauthModel.setOauthUID(info.getUid());
        oauthModel.setOauthToken(info.getToken());

        manager.oauthSignIn(oauthModel, new RequestHandler()
        {
            @Override
            public void onSuccess()
            {
                // The saved user info is overwritten with the account model the manager now holds,
                // and only then does the app move on.
                UserInfoKeeper.updateUserInfo(LauncherActivity.this, manager.getAccountModel());
                jumpToMainActivity();
            }

            @Override
            public void onFailure(ServerError error)
            {
                Utils.makeShortToast(LauncherActivity.this, error.getErrorMessage());
            }
        });
    }

    private boolean isGuided() {
        // Mode 0 is MODE_PRIVATE. The flag reads as false until something stores "Guided" as true.
        return getSharedPreferences(GUIDE_PREFERENCE, 0).getBoolean("Guided", false);
    }

}
