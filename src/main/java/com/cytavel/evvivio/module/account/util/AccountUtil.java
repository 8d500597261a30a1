package com.cytavel.evvivio.module.account.util;

import android.content.Context;

import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * Account helpers of the login screen: asks the server to send an SMS code, and turns a dialling
 * code into the number the sign-in calls send as area_code.
 */
public class AccountUtil {

    public interface SendCodeCallback {
        void onResult(boolean success, String msg);
    }

    public static void sendSmsCode(Context context, String phoneNumber, String countryCode, final SendCodeCallback callback) {
        ApiService.getAccountService(context).sendSmsCode(phoneNumber, countryCode).subscribe(new RxSubscriber<BaseResult<Object>>() {
            @Override
            public void onNext(BaseResult<Object> result) {
                callback.onResult(true, null);
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                callback.onResult(false, message);
            }
        });
    }

    /**
     * The dialling code as a number ("86" gives 86); 86 when the code holds no number.
     */
    public static int getAreaCode(Context context, String countryCode) {
        try {
            return Integer.parseInt(countryCode.replace("+", "").trim());
        } catch (RuntimeException e) {
            return 86;
        }
    }
}
