/*
 * Stand-in for the Tinker sample app's setup helper (never published to a registry).
 * Hot patches are not rebuilt: the helper keeps the ApplicationLike and the debug flag, and
 * installPatch loads no patch and does not create Tinker's process-wide instance (Tinker.create
 * may run only once per process, which a test host that boots the application again and again
 * would break). The app runs from its own classes.
 */
package tinker.sample.android.util;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerHelper {
    static ApplicationLike applicationLike;
    public static boolean debugMode;

    public static void init(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static void prepare() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void installPatch(ApplicationLike appLike) {
        applicationLike = appLike;
    }
}
