package com.cytavel.evvivio.component.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Facts about the device the layouts depend on.
 */
public class DeviceUtil {

    /**
     * True for a screen narrower than 720 pixels, which gets the compact layouts.
     */
    public static boolean isSmallDevice(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) < 720;
    }
}
