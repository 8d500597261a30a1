package com.cytavel.evvivio.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they were created, registered once by
 * AppInitializer.initCore. getCurrent is the activity in the foreground, getLastActivityName the
 * class of the activity under the top one, that is the screen the top one was opened from once the
 * screens in between have finished.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final List<Activity> activities = new ArrayList<>();
    private static Activity current;

    /**
     * The resumed activity, or null while none is in the foreground.
     */
    public static Activity getCurrent() {
        return current;
    }

    /**
     * Null when fewer than two activities are alive.
     */
    public static String getLastActivityName() {
        int size = activities.size();
        return size > 1 ? activities.get(size - 2).getClass().getName() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (current == activity) {
            current = null;
        }
    }
}
