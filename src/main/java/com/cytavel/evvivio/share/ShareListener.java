package com.cytavel.evvivio.share;

/**
 * What a screen hears of a share made through ShareHelper. Every callback does nothing unless
 * overridden; screens override the ones they need. The platform is a ShareHelper platform name
 * ("Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone", "CLIPBOARD").
 * <ul>
 * <li>the share starts: onStart;</li>
 * <li>a platform was picked: onPlatformSelected, onSelect, onShareRecorded;</li>
 * <li>the platform reported success: onSuccess, onShareSuccess, onComplete, onShare;</li>
 * <li>the user cancelled: onCancel, onShareCancelled, onShareCancel;</li>
 * <li>the share failed: onError, onFailed.</li>
 * </ul>
 */
public abstract class ShareListener {

    public void onStart() {
    }

    public void onPlatformSelected(String platform) {
    }

    public void onSelect(String platform) {
    }

    public void onShareRecorded(String platform) {
    }

    public void onSuccess() {
    }

    public void onSuccess(String platform) {
    }

    public void onShareSuccess(String platform) {
    }

    public void onComplete(String platform) {
    }

    public void onShare(String platform) {
    }

    public void onCancel() {
    }

    public void onShareCancelled(String platform) {
    }

    public void onShareCancel(String platform) {
    }

    public void onError(String message) {
    }

    public void onFailed() {
    }
}
