/*
 * Stand-in for the unknown share/login SDK's sign-in platforms (top-level packages base, bean and
 * login; the SDK sits on ShareSDK and is served by no registry). Sign-in services are not rebuilt:
 * authenticate asks no outside app or server. It signs the user in as this device's account on the
 * platform: the account id is a random UUID made once per platform and kept in the
 * SharedPreferences file "openid_sdk", and the access token is made from the platform name and that
 * id. The listener gets the account on the main thread, as the SDK calls back after the platform
 * answers.
 */
package login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import bean.ShareAccount;
import java.util.UUID;

public enum OpenIDPlatforms {
    QQ("qq"),
    WECHAT("wechat"),
    WEIBO("weibo");

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String platformName;

    OpenIDPlatforms(String platformName) {
        this.platformName = platformName;
    }

    public void authenticate(Context context, final IAuthListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("openid_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString(platformName, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(platformName, id).commit();
        }
        final ShareAccount account = new ShareAccount();
        account.setPlatform(platformName);
        account.setId(id);
        account.setAccessToken(platformName + "-token-" + id);
        account.setAvatarUrl("");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthSuccess(platformName, account);
            }
        });
    }
}
