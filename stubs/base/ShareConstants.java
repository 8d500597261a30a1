/*
 * Stand-in for the unknown share/login SDK's share target names (top-level packages base, bean and
 * login; the SDK sits on ShareSDK and is served by no registry). The values are ShareSDK platform
 * names.
 */
package base;

public class ShareConstants {
    public static final String WECHAT_FRIEND = "Wechat";
}
