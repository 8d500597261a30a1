package com.cytavel.evvivio.module.homepage.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cytavel.evvivio.module.config.local.LocalConfig;

/**
 * Keeps the stored upgrade hints in step with the installed version. Once the app runs a version
 * at least as new as the one the server last announced, that announcement is done with: the
 * "ignore this hint" and "already notified" marks are cleared, so the next newer version is
 * offered again.
 */
public class AppUpdatePrefs {

    public static void update(Context context) {
        LocalConfig config = LocalConfig.getInstance(context);
        int announced = config.getCurrentVersion();
        if (announced > 0 && versionCode(context) >= announced) {
            config.setUpgradeHintIgnored(false);
            config.setUpdateNotified(false);
        }
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
