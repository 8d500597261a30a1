// Stand-in for the Ping++ payment SDK's entry point (com.pingplusplus.android), which no public
// registry serves. It starts the stand-in PaymentActivity, which answers the caller's
// onActivityResult with request code 1000.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1000;

    /**
     * Starts paying the charge (a charge object as JSON).
     */
    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
