// Stand-in for the Ping++ payment SDK's payment screen (com.pingplusplus.android), which no public
// registry serves. It pays nothing: every payment ends unpaid (pay_result "fail"). Only test code
// may set it to paid; it then pays the charge at the address its credential names, as the pay
// channel would, and answers "success".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static volatile boolean paid;

    /** Test code only: whether the payments that follow go through. */
    public static void setPaid(boolean paid) {
        PaymentActivity.paid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = "fail";
        String error = "unpaid";
        if (paid) {
            try {
                pay(new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE)).getJSONObject("credential").getString("pay_url"));
                result = "success";
                error = "";
            } catch (JSONException | IOException | InterruptedException e) {
                error = String.valueOf(e.getMessage());
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result).putExtra("error_msg", error));
        finish();
    }

    private static void pay(final String payUrl) throws IOException, InterruptedException {
        final IOException[] failure = new IOException[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(payUrl).openConnection();
                    connection.setRequestMethod("POST");
                    if (connection.getResponseCode() != 200) {
                        failure[0] = new IOException("pay answered " + connection.getResponseCode());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    failure[0] = e;
                }
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
