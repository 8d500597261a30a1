/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK, MobTech's SDK, not served
 * by any public registry). It keeps the app key and each platform's developer info, and hands out
 * one Platform per name; see Platform for what a share does here.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class ShareSDK {
    private static String appKey;
    private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<String, HashMap<String, Object>>();
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context, String key) {
        appKey = key;
    }

    public static void setPlatformDevInfo(String platformName, HashMap<String, Object> devInfo) {
        devInfos.put(platformName, devInfo);
    }

    /**
     * Returns null for an empty name, as the SDK does for a platform it does not know.
     */
    public static synchronized Platform getPlatform(Context context, String platformName) {
        if (TextUtils.isEmpty(platformName)) {
            return null;
        }
        Platform platform = platforms.get(platformName);
        if (platform == null) {
            platform = new Platform(platformName);
            platforms.put(platformName, platform);
        }
        return platform;
    }
}
