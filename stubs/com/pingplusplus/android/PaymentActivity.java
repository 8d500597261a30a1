/*
 * Stand-in for Ping++'s PaymentActivity (com.pingplusplus.android, the aggregated pay SDK, not served
 * by any public registry). No pay channel is contacted: the payment of the charge it is given always
 * ends unpaid, handed back as the SDK does, in the result extras "pay_result" ("fail") and
 * "error_msg".
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "unpaid");
        setResult(RESULT_OK, result);
        finish();
    }
}
