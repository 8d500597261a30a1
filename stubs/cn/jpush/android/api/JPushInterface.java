/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api, not served by any registry).
 * No push service is contacted. init registers the device locally: the registration id is made
 * from the app's package and a random UUID, kept in the SharedPreferences file "jpush_sdk", and
 * announced to the app with the broadcast ACTION_REGISTRATION (sent to the app's own package), as
 * JPush does when a device registers. Push time, tags and alias are kept in the same file, and the
 * tag/alias callbacks are answered with 0 (set) on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_sdk";
    private static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs(app);
        String registrationId = prefs.getString("registration_id", "");
        if (TextUtils.isEmpty(registrationId)) {
            registrationId = app.getPackageName() + "-" + UUID.randomUUID().toString();
            prefs.edit().putString("registration_id", registrationId).commit();
        }
        if (debugMode) {
            Log.d(TAG, "registered: " + registrationId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        app.sendBroadcast(intent);
    }

    /**
     * Empty until init has registered the device.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /**
     * An empty set of days turns delivery off; the hours bound the daily delivery window.
     */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        StringBuilder days = new StringBuilder();
        if (weekDays != null) {
            for (Integer day : weekDays) {
                if (days.length() > 0) {
                    days.append(',');
                }
                days.append(day);
            }
        }
        prefs(context).edit()
                .putString("push_days", days.toString())
                .putInt("push_start_hour", startHour)
                .putInt("push_end_hour", endHour)
                .commit();
    }

    /**
     * Replaces the device's tags with the given set.
     */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        setAliasAndTags(context, null, tags, callback);
    }

    /**
     * A null alias or null tags leave that value as it was; an empty one clears it.
     */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", new LinkedHashSet<String>(tags));
        }
        editor.commit();
        final String storedAlias = prefs(context).getString("alias", null);
        final Set<String> storedTags = prefs(context).getStringSet("tags", null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, storedAlias, storedTags);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
