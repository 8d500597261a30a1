/*
 * Each helper is static and stateless apart from the fixed signing key. The analytics helpers
 * require the Application to be MyApplication, the file helper writes under the external storage
 * root, and the date helpers format in the device's default time zone.
 */
package com.cytavel.evvivio.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the first app version: toasts, analytics hits, files and dates, device facts and the
 * signing of the QR code request token.
 */
public class Utils {

    private static final String SHA1_KEY = "YOUR_SHA1_KEY";

    public static Context getAppContext() {
        return DataManager.sharedManager().getContext();
    }

    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void makeShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both buttons use the platform's OK and Cancel strings; a null handler just closes the dialog
     * on that button.
     */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener confirmHandler, DialogInterface.OnClickListener cancelHandler) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, confirmHandler)
                .setNegativeButton(android.R.string.cancel, cancelHandler)
                .show();
    }

    /**
     * Casts to MyApplication, so passing any other Application type throws ClassCastException.
     */
    private static Tracker tracker(Application application) {
        return ((MyApplication) application).getTracker(MyApplication.TrackerName.APP_TRACKER);
    }

    public static void sendScreen(Application application, String screenName) {
        Tracker tracker = tracker(application);
        // The screen name stays set on the tracker, so later event hits from the same tracker
        // carry it too.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void sendAction(Application application, String category, String action, String label) {
        tracker(application).send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label).build());
    }

    public static void sendActionWithValue(Application application, String category, String action, String label, long value) {
        tracker(application).send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

    /**
     * A file under the external storage, made with its folders when it is not there yet.
     */
    public static File getFile(String path) throws IOException {
        // The path is appended straight to the storage root, so it must start with a slash, e.g.
        // "/app/log.txt".
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        file.getParentFile().mkdirs();
        // createNewFile returns false and leaves an existing file untouched, so an existing file
        // is reused with its contents.
        file.createNewFile();
        return file;
    }

    /**
     * An upload key: the day and a random name with the given extension, e.g. 140414/e9d6a072c.mp4.
     */
    public static String getFileKey(String extension) {
        // The key takes the first 16 hex digits of a random UUID after removing dashes; the day
        // prefix uses the default time zone.
        return new SimpleDateFormat("yyMMdd").format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + extension;
    }

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A time stamp in seconds as a date in the phone's time zone.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getDefault());
        // The stamp is in seconds, so it is multiplied by 1000 as a long; for example 86400 gives
        // 1970-01-02 in a UTC time zone.
        return format.format(new Date(timestamp * 1000));
    }

    /**
     * Seconds as m:ss.
     */
    public static String getReadableTime(int seconds) {
        // Minutes are not wrapped into hours: 125 gives 2:05 and 3700 gives 61:40.
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty name instead of an exception; the version code
            // below falls back to 0 the same way.
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDefaultUserAgent() {
        // The http.agent system property holds the platform's default HTTP user agent string.
        return System.getProperty("http.agent");
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * HMAC-SHA1 of the text under the key, Base64 without line breaks.
     */
    public static String sha1(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the Base64 text on one line without a trailing newline.
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm or encoding, is rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String sha1Key() {
        return SHA1_KEY;
    }

    /**
     * The access token for a request token: the token signed with the app's key.
     */
    public static String accessToken(String requestToken) {
        return sha1(requestToken, sha1Key());
    }
}
