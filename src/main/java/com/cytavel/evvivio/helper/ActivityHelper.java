package com.cytavel.evvivio.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the home screen up to date with the user's identity. The home screen attaches itself and
 * is tracked with the identity it was built for; when an identity screen stops after a different
 * identity was saved, the home screen is recreated so its feeds follow the new one. tagStore keeps
 * which push tags the user switched on.
 */
public class ActivityHelper {

    public static final ActivityHelper INSTANCE = new ActivityHelper();
    public static final ActivityHelper instance = INSTANCE;

    public static final TagStore tagStore = new TagStore();

    private WeakReference<Activity> homeActivity;
    private String trackedIdentity;

    private ActivityHelper() {
    }

    /**
     * Remembers the identity the activity shows its content for.
     */
    public void trackActivity(Activity activity) {
        trackedIdentity = identity(activity);
    }

    public void attachActivity(Activity activity) {
        homeActivity = new WeakReference<>(activity);
    }

    /**
     * Called when an identity screen stops.
     */
    public void onStop(Activity stoppedActivity) {
        Activity home = homeActivity != null ? homeActivity.get() : null;
        if (home == null || home == stoppedActivity || home.isFinishing()) {
            return;
        }
        String current = identity(stoppedActivity);
        if (!current.equals(trackedIdentity)) {
            trackedIdentity = current;
            home.recreate();
        }
    }

    /**
     * "gender/generation" of the saved identity, "" while none is saved.
     */
    private static String identity(Context context) {
        ConfigImpl config = ConfigImpl.load(context);
        return config == null ? "" : config.getGender() + "/" + config.getGeneration();
    }

    /**
     * The push tags switched on, kept in the SharedPreferences file "push_tags"; a tag never
     * switched counts as off.
     */
    public static class TagStore {

        public boolean isEnabled(Context context, String tag) {
            return prefs(context).getBoolean(tag, false);
        }

        public void setEnabled(Context context, String tag, boolean enabled) {
            prefs(context).edit().putBoolean(tag, enabled).apply();
        }

        /**
         * Every tag that is switched on, the whole set JPush is to hold.
         */
        public Set<String> getTags(Context context) {
            Set<String> tags = new HashSet<>();
            for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
                if (Boolean.TRUE.equals(entry.getValue())) {
                    tags.add(entry.getKey());
                }
            }
            return tags;
        }

        private SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("push_tags", Context.MODE_PRIVATE);
        }
    }
}
