package com.cytavel.evvivio.component.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short (or long) toasts from any screen. The application context of the last caller is kept,
 * so show(String) works once any toast was shown with a context.
 */
public class ToastUtil {

    private static Context appContext;

    private static Context remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return context;
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    /**
     * Toast with the kept application context; nothing is shown before one was kept.
     */
    public static void show(String text) {
        show(appContext, text);
    }

    public static void showLong(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showHint(Context context, String text) {
        show(context, text);
    }

    public static void showError(Context context, String text) {
        show(context, text);
    }

    private static void show(Context context, String text, int duration) {
        if (remember(context) == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
