/*
 * Supplies client identification values (version and build strings, package name, device id,
 * model, channel, OS and brand) and checks whether a package is installed. The device id prefers
 * the telephony id, then the value MD5.a gives for the Wi-Fi MAC address, then a 20-digit random
 * string generated once and kept in GlobPre storage. The channel name is read from a bundled asset
 * file, with its lines joined and the result trimmed.
 */
package com.cytavel.evvivio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alipay.sdk.encrypt.MD5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class MobileClientInfo {

    /**
     * Whether the client is in the foreground; the older BaseActivity clears it when a screen stops
     * and sets it again after a restart.
     */
    public static boolean CLIENT_STATUS = true;

    /**
     * VER and BUILD ignore the context and return fixed strings; the build string matches the
     * number inside Constant.USER_AGENT_STRING.
     */
    public static String VER(Context context) {
        return "2.6.6";
    }

    public static String BUILD(Context context) {
        return "148";
    }
    public static String APP(Context context) {
        return context.getPackageName();
    }
    public static String UDID(Context context) {
        String appBuildLzwyUniqueSvrDevID = "";

        //1.优先使用设备号
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A non-empty telephony id is returned unchanged and skips both fallbacks.
        if(tm.getDeviceId() != null && !tm.getDeviceId().equals(""))
        {
            appBuildLzwyUniqueSvrDevID = tm.getDeviceId();
            return appBuildLzwyUniqueSvrDevID;
        }
        //2.1 获取设备的MAC地址
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            // The MAC-derived value is computed again on each call and is never stored.
            appBuildLzwyUniqueSvrDevID = MD5.a(macAddress);
        }
        else{
            //2.2 取得随机数字串作为deviceID
            appBuildLzwyUniqueSvrDevID = GlobPre.getIns(context).loadObjectFromStorage("RANDOW_UDID", String.class);
            if (TextUtils.isEmpty(appBuildLzwyUniqueSvrDevID)) {
                appBuildLzwyUniqueSvrDevID = "";
                Random rand = new Random();
                // Twenty passes add one digit from 0 to 9 each, giving a 20-character numeric
                // string that may start with 0.
                for(int i=0; i<20; i++)
                    appBuildLzwyUniqueSvrDevID += rand.nextInt(10) + "";
                GlobPre.getIns(context).saveObjectToStorage("RANDOW_UDID", appBuildLzwyUniqueSvrDevID);
            }
        }
        return appBuildLzwyUniqueSvrDevID;
    }

    public static String DEV(Context context) {
        return Build.MODEL;
    }
    public static String CHAN(Context context) {
        // A null context yields an empty string instead of reaching the asset manager.
        if (context == null) {
            return "";
        }
        String channel = readAssertResource(context, "channel_name");
        return channel == null ? "" : channel.trim();
    }
    public static String OS(Context context) {
        // Reports the numeric API level, for example "Android 28", not the release name used in
        // the User-Agent.
        return "Android " + Build.VERSION.SDK_INT ;
    }


    /**
     * 读取Assert中的文件内容
     * @param context
     * @param strAssertFileName
     * @return generic 默认
     */
    public static String readAssertResource(Context context, String strAssertFileName)
    {
        AssetManager assetManager = context.getAssets();
        // Returned when open throws IOException. A file that opens but fails during reading yields
        // whatever was read before the error.
        String strResponse = "generic";
        try {
            InputStream ims = assetManager.open(strAssertFileName);
            strResponse = getStringFromInputStream(ims);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return strResponse;
    }


    // convert InputStream to String
    private static String getStringFromInputStream(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line;
            // readLine strips line terminators, so a two-line file "ab" and "cd" becomes "abcd".
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return stringBuilder.toString();
    }


    public static boolean isAvilible(Context context,String packageName) {
        boolean bResult = false;
        // A null or empty package name returns false without querying the package manager.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // getPackageGids throws NameNotFoundException for a package that is not installed,
                // leaving the result false; the returned ids are unused.
                context.getPackageManager().getPackageGids(packageName);
                bResult = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bResult;
    }

    /**
     * True when the app with this package is installed.
     */
    public static boolean isAvailable(Context context, String packageName) {
        return isAvilible(context, packageName);
    }

    /**
     * True when the Taobao app is installed.
     */
    public static boolean checkTaobaoClient(Context context) {
        return isAvailable(context, "com.taobao.taobao");
    }

    public static String MODEL() {
        return Build.MODEL;
    }

    public static String BRAND() {
        return Build.BRAND;
    }

}
