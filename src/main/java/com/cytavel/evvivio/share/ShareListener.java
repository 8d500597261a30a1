package com.cytavel.evvivio.share;

/**
 * What a screen hears of a share made through ShareHelper. Every callback does nothing unless
 * overridden; screens override the ones they need. The platform is a ShareHelper platform name
 * ("Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone", "CLIPBOARD").
 * <ul>
 * <li>the share starts: onStart;</li>
 * <li>a platform was picked: onPlatformSelected;</li>
 * <li>the platform reported success: onSuccess;</li>
 * <li>the user cancelled: onCancel;</li>
 * <li>the share failed: onError.</li>
 * </ul>
 */
public abstract class ShareListener {

    public void onStart() {
    }

    public void onPlatformSelected(String platform) {
    }

    public void onSuccess(String platform) {
    }

    public void onCancel() {
    }

    public void onError(String message) {
    }
}
