/*
 * Stand-in for the old Alipay client SDK (com.alipay.android.app.sdk, served by no public
 * registry). Payment is not rebuilt: pay never charges anything and always answers unpaid, with
 * Alipay's result string for a failed order payment (resultStatus 4000).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    public static final String RESULT_NOT_PAID = "resultStatus={4000};memo={Alipay is not available in this build, the order is not paid};result={}";

    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String orderInfo) {
        return RESULT_NOT_PAID;
    }
}
