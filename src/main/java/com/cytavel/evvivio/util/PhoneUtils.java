/*
 * Builds a tel: URI from the service_tel string and hands it to the dialler, showing a toast when
 * the device cannot dial.
 */
package com.cytavel.evvivio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the dialler with the customer service number; no call is placed.
 */
public class PhoneUtils {

    public static void callServiceTel(Context context) {
        try {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + context.getString(com.cytavel.evvivio.R.string.service_tel)));
            // NEW_TASK lets the intent start from a non-activity context.
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context.getApplicationContext(), "您的设备不支持拨号功能～", Toast.LENGTH_SHORT).show();
        }
    }
}
