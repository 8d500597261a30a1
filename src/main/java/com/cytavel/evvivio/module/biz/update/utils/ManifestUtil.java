package com.cytavel.evvivio.module.biz.update.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version as the upgrade check compares it: the manifest's version code.
 */
public class ManifestUtil {

    public static int getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
