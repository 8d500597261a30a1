/*
 * Converts between dp and pixels and reports window and display sizes. Conversions read the
 * density from the display metrics of the context Utils.getAppContext() returns, and fetch it
 * again on every call. The size methods use the Context or Activity the caller passes. The two
 * dp-to-pixel forms can differ by one pixel, because dp rounds to nearest while dpToPx truncates.
 */
package com.cytavel.evvivio.utils;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;


public class ScreenConf {

    private static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static DisplayMetrics getDisplayMetrics() {
        Context context = Utils.getAppContext();
        Resources resources = context.getResources();
        return resources.getDisplayMetrics();
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp(double dp) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: at density 1.5,
        // 17 dp gives 25.5 + 0.5 = 26.0, which becomes 26 px.
        return (int) (getDensity() * dp + 0.5);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static double px(int px) {
        // The result is not rounded, so at density 2.0, 3 px gives 1.5 dp.
        return px / getDensity();
    }

    public static Point getMainLayoutSize(Context context) {
        // The context must be an Activity or this cast throws ClassCastException. Before the first
        // layout pass the decor view reports 0 for both width and height.
        View mainView = ((Activity)context).getWindow().getDecorView();
        int mainWidth = mainView.getWidth();
        ActionBar actionBar = ((Activity)context).getActionBar();
        // With no action bar nothing is subtracted, so the height is the full decor view height.
        int actionBarHeight = actionBar != null ? actionBar.getHeight() : 0;
        int mainHeight = mainView.getHeight() - actionBarHeight;

        return new Point(mainWidth, mainHeight);
    }

    public static int dpToPx(float dp) {
        // The float from applyDimension is truncated, not rounded: 17 dp at density 1.5 is 25.5,
        // giving 25 px where dp(17) gives 26.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                           dp,
                                                           getDisplayMetrics());
        return px;
    }

    public static float pxToDp(int px) {
        float dp = px / getDisplayMetrics().density;
        return dp;
    }


    public static Point getResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static String getReadableResolution(Context context) {
        Point point = getResolution(context);
        int width = point.x;
        int height = point.y;
        // Width comes first, so a 1080 by 1920 size becomes "1080x1920".
        return String.valueOf(width) + "x" + String.valueOf(height);
    }

    @SuppressLint("NewApi")
    public static int getScreenHeight(Activity context){
        Display display = context.getWindowManager().getDefaultDisplay();
        int height = 0;
        // Display.getSize needs API 13 (HONEYCOMB_MR2), so older releases fall back to the
        // deprecated getHeight. This runtime check is what makes the NewApi suppression hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            height = point.y;
        } else {
            height = display.getHeight();
        }
        return height;
    }

    @SuppressLint("NewApi")
    public static int getScreenWidth(Activity context){
        Display display = context.getWindowManager().getDefaultDisplay();
        int width = 0;
        // Uses the same API split as getScreenHeight, but reads the x size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            width = point.x;
        } else {
            width = display.getWidth();
        }
        return width;
    }
}
