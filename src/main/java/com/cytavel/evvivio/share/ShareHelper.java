package com.cytavel.evvivio.share;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.share.options.ShareOptions;

import java.util.HashMap;
import java.util.Map;

import bean.SimpleShareInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * The app's sharing: a panel of platforms to pick from, then the content goes to the picked
 * platform through ShareSDK (copying the link for the clipboard). The screen's ShareListener hears
 * the pick and the outcome. When the screen comes back (onRestart and its kin) while a share
 * handed to another app has not reported back, that share counts as cancelled.
 * <p>
 * Platform names are ShareSDK's: "Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone", plus
 * "CLIPBOARD" for copying the link.
 */
public class ShareHelper {

    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";
    public static final String WEIBO = "SinaWeibo";
    public static final String QQ = "QQ";
    public static final String QZONE = "QZone";
    public static final String CLIPBOARD = "CLIPBOARD";

    /**
     * Marks a ShareBean image path that is an image address rather than a local file: the share
     * then carries that image.
     */
    public static final String IMAGE_PREFIX = "url:";

    /**
     * Key of the extras naming the platform of a share made without the panel.
     */
    public static final String EXTRA_PLATFORM = "platform";

    private static final String[] PLATFORMS = {WECHAT, WECHAT_MOMENTS, WEIBO, QQ, QZONE, CLIPBOARD};

    private final Context context;
    private AlertDialog panel;
    private ShareListener pendingListener;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Sets ShareSDK up with the app key from the manifest meta-data MOB_APPKEY.
     */
    public static void init(Context context) {
        String appKey = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appKey = info.metaData != null ? info.metaData.getString("MOB_APPKEY") : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ShareSDK.initSDK(context, appKey);
    }

    // ---- platforms and options ----

    /**
     * The platforms the panel offers.
     */
    public String[] getPlatforms() {
        return PLATFORMS.clone();
    }

    public ShareOptions getShareOptions() {
        return new ShareOptions();
    }

    /**
     * A listener that only tells the user the outcome with a toast.
     */
    public ShareListener getShareListener() {
        return new ShareListener() {
            @Override
            public void onSuccess(String platform) {
                Toast.makeText(context, CLIPBOARD.equals(platform) ? R.string.toast_share_success_clipboard
                        : R.string.toast_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, R.string.share_canceled, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(context, R.string.error_share_failed, Toast.LENGTH_SHORT).show();
            }
        };
    }

    // ---- sharing ----

    /**
     * Shows the panel with the given platforms and shares the content to the one picked. The
     * listener may be null.
     */
    public void share(ShareBean content, String[] platforms, ShareListener listener) {
        showPanel(content, platforms, getShareOptions(), listener);
    }

    public void share(ShareBean content, ShareOptions options, ShareListener listener) {
        showPanel(content, getPlatforms(), options, listener);
    }

    /**
     * A share a web page asked for. Without the panel, the content goes straight to the platform
     * the extras name (EXTRA_PLATFORM); if they name none, the panel is shown after all.
     */
    public void share(ShareBean content, Map<String, String> extras, ShareOptions options, ShareListener listener) {
        String platform = extras != null ? extras.get(EXTRA_PLATFORM) : null;
        if (options != null && !options.isShowPanel() && !TextUtils.isEmpty(platform)) {
            start(listener);
            shareTo(content, platform, listener);
        } else {
            showPanel(content, getPlatforms(), options != null ? options : getShareOptions(), listener);
        }
    }

    /**
     * Shares straight to the platform, without the panel.
     */
    public void shareTo(SimpleShareInfo info, String platform, ShareListener listener, ShareOptions options) {
        ShareBean content = new ShareBean(info.getTitle(), null, info.getShareText(), info.getUrl(), info.getImagePath());
        start(listener);
        shareTo(content, platform, listener);
    }

    private void start(ShareListener listener) {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void showPanel(final ShareBean content, final String[] platforms, ShareOptions options, final ShareListener listener) {
        dismiss();
        start(listener);
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = context.getString(displayName(platforms[i]));
        }
        panel = new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        panel = null;
                        shareTo(content, platforms[which], listener);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        panel = null;
                        notifyCancel(listener, null);
                    }
                })
                .create();
        panel.show();
        if (panel.getWindow() != null) {
            panel.getWindow().setDimAmount(options.getDimAmount() / 255f);
        }
    }

    private void shareTo(ShareBean content, final String platformName, final ShareListener listener) {
        if (listener != null) {
            listener.onPlatformSelected(platformName);
        }
        if (CLIPBOARD.equals(platformName)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(content.getTitle(), content.getUrl()));
            notifySuccess(listener, platformName);
            return;
        }
        Platform platform = ShareSDK.getPlatform(context, platformName);
        if (platform == null) {
            notifyError(listener, context.getString(R.string.error_share_failed));
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(content.getTitle());
        params.setText(content.getShareText());
        params.setUrl(content.getUrl());
        params.setTitleUrl(content.getUrl());
        params.setSiteUrl(content.getUrl());
        String imagePath = content.getImagePath();
        if (imagePath != null && imagePath.startsWith(IMAGE_PREFIX)) {
            params.setImageUrl(imagePath.substring(IMAGE_PREFIX.length()));
        } else {
            params.setImageUrl(content.getIconUrl());
            if (!TextUtils.isEmpty(imagePath)) {
                params.set("imagePath", imagePath);
            }
        }
        pendingListener = listener;
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                if (pendingListener == listener) {
                    pendingListener = null;
                    notifySuccess(listener, platformName);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (pendingListener == listener) {
                    pendingListener = null;
                    notifyError(listener, throwable != null ? throwable.getMessage() : null);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (pendingListener == listener) {
                    pendingListener = null;
                    notifyCancel(listener, platformName);
                }
            }
        });
        platform.share(params);
    }

    private static void notifySuccess(ShareListener listener, String platform) {
        if (listener != null) {
            listener.onSuccess(platform);
        }
    }

    private static void notifyCancel(ShareListener listener, String platform) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private static void notifyError(ShareListener listener, String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    // ---- panel and host lifecycle ----

    /**
     * Closes the panel if it is open.
     */
    public void dismiss() {
        if (panel != null) {
            panel.dismiss();
            panel = null;
        }
    }

    /**
     * Closes the panel and forgets a share still under way.
     */
    public void release() {
        dismiss();
        pendingListener = null;
    }

    /**
     * The screen is back in front: a share handed to another app that has not reported back
     * counts as cancelled.
     */
    public void onHostRestart() {
        ShareListener listener = pendingListener;
        if (listener != null) {
            pendingListener = null;
            notifyCancel(listener, null);
        }
    }

    // ---- names ----

    /**
     * The platform's name for the server's share counts and for BI ("wechat", "moments",
     * "weibo", "qq", "qzone", "clipboard").
     */
    public static String toServerType(String platform) {
        if (WECHAT.equals(platform)) {
            return "wechat";
        } else if (WECHAT_MOMENTS.equals(platform)) {
            return "moments";
        } else if (WEIBO.equals(platform)) {
            return "weibo";
        } else if (QQ.equals(platform)) {
            return "qq";
        } else if (QZONE.equals(platform)) {
            return "qzone";
        } else if (CLIPBOARD.equals(platform)) {
            return "clipboard";
        }
        return platform;
    }

    private static int displayName(String platform) {
        if (WECHAT.equals(platform)) {
            return R.string.wechat;
        } else if (WECHAT_MOMENTS.equals(platform)) {
            return R.string.moments;
        } else if (WEIBO.equals(platform)) {
            return R.string.weibo;
        } else if (QQ.equals(platform)) {
            return R.string.share_qq;
        } else if (QZONE.equals(platform)) {
            return R.string.share_qzone;
        }
        return R.string.dialog_copy_to_clipboard;
    }
}
