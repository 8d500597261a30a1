/*
 * inject keeps the Application even in a non-debuggable build, then registers lifecycle callbacks
 * only when the debuggable flag is set. restartApp relies on that stored Application, so inject
 * must have run first. The overlay is attached on every resume rather than on create. A tag on the
 * decor view keeps a window from getting a second copy when an activity resumes again.
 */
package com.cytavel.evvivio.module.armyKnife;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.evvivio.router.RouterTablePageKey;

/**
 * Debug tools ("army knife"). In a debuggable build every activity gets a draggable ArmyKnifeView
 * on top of its window; tapping it opens ArmyKnifeActivity, which shows getDeviceInfo and calls
 * restartApp after switching servers.
 */
public class ArmyKnifeInjector {

    /**
     * Used both to mark the overlay and to find it again on later resumes.
     */
    private static final String VIEW_TAG = "army_knife_view";

    private static Application application;

    public static void inject(Application app) {
        application = app;
        // In a release build the method stops here, after storing the Application, so no callbacks
        // are registered.
        if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume fires each time an activity comes back to the foreground, so attachView
                // can be called many times for one window.
                attachView(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Added once per window, at the right edge; the tools screen itself gets none.
     */
    private static void attachView(final Activity activity) {
        // Compared by class name against the router's key, so the tools screen is recognised
        // without a class reference.
        if (RouterTablePageKey.ArmyKnifeActivity.equals(activity.getClass().getName())) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // A later resume of the same activity finds the tagged view and adds nothing.
        if (decorView.findViewWithTag(VIEW_TAG) != null) {
            return;
        }
        ArmyKnifeView knifeView = new ArmyKnifeView(activity, null);
        knifeView.setTag(VIEW_TAG);
        knifeView.setText("ArmyKnife");
        knifeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent().setClassName(activity, RouterTablePageKey.ArmyKnifeActivity));
            }
        });
        // The gravity in these layout params places the overlay at the right edge, centred
        // vertically, above the activity's content.
        decorView.addView(knifeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    /**
     * One "name: value" line each for the device, the system, the screen, the app version and the
     * push registration id.
     */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "2.3.1" with versionCode 45 gives "2.3.1 (45)".
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version stays empty and the "App:" line ends after the
            // package name.
            e.printStackTrace();
        }
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nScreen: " + metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi"
                + "\nApp: " + context.getPackageName() + " " + version
                + "\nPushId: " + JPushInterface.getRegistrationID(context);
    }

    /**
     * Schedules the launcher activity half a second ahead and ends the process, so the app starts
     * again from the Application with the settings just changed.
     */
    public static void restartApp() {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // NEW_TASK together with CLEAR_TASK makes the relaunched activity start a fresh task
        // instead of joining the old back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // The alarm is held by the system, so it still fires after this process has been killed on
        // the next line.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
        // Killing the process ends execution here; the settings must already be saved before
        // restartApp is called.
        Process.killProcess(Process.myPid());
    }
}
