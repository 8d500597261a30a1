package com.cytavel.evvivio.module.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.SigninInfo;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

/**
 * The daily sign-in prompt of the home screen. A signed-in user who has not signed in today is
 * asked once a day whether to go to the sign-in page.
 */
public class SignInManager {

    private static final String PREFS_NAME = "signin_prompt";
    private static final String KEY_PROMPT_DAY = "prompt_day";

    /**
     * Asks the server for today's sign-in state and shows the prompt if the user has not signed
     * in. Nothing happens without a signed-in user, or when the prompt was already shown today.
     */
    public static void showSignIn(final Context context) {
        if (!LocalConfig.getInstance(context).isLoggedIn()) {
            return;
        }
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (today.equals(prefs.getString(KEY_PROMPT_DAY, null))) {
            return;
        }
        ApiService.getCreditService(context).getMyCreditInfo().subscribe(new RxSubscriber<Response<BaseResult<SigninInfo>>>() {
            @Override
            protected void onFailure(int errCode, int statusCode, String message) {
            }

            @Override
            public void onNext(Response<BaseResult<SigninInfo>> response) {
                if (response == null || response.body() == null || response.body().getData() == null) {
                    return;
                }
                if (!response.body().getData().isSigned_in_today()) {
                    prefs.edit().putString(KEY_PROMPT_DAY, today).apply();
                    showPrompt(context);
                }
            }
        });
    }

    private static void showPrompt(final Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.signin_prompt_message)
                .setPositiveButton(R.string.signin_prompt_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.pageLocal(context, "com.cytavel.evvivio.module.signin.activity.SigninActivity");
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
