/*
 * Wraps one ShareSDK platform, chosen by id, for callers that already hold ready-made ShareParams.
 * The special id "clipboard" copies the params' text on the main thread instead of calling
 * ShareSDK. parseInvite builds invite params from app resources, and createMessage maps outcome
 * codes 1 and 2 to the failure and success text.
 */
package com.cytavel.evvivio.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.share.base.NewSharingPlatform;
import com.cytavel.evvivio.util.ClipboardHelper;

/**
 * 简要分享平台
 */
public class SimpleSharingPlatform implements NewSharingPlatform {
    /**
     * Bound to the main looper and shared by all instances, so clipboard work runs on the main
     * thread whichever thread calls send.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private final String mPlatformId;

    public SimpleSharingPlatform(String platformId) {
        this.mPlatformId = platformId;
    }

    @Override
    public void send(final Activity activity, final Platform.ShareParams params, final PlatformActionListener listener) {
        if ("clipboard".equals(mPlatformId)) {
            //复制链接
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ClipboardHelper.sendToClipboard(activity, params.getText());
                        listener.onComplete(null, 9, null);
                    } catch (Exception e) {
                        listener.onError(null, 9, e);
                    }
                }
            });
        } else {
            // Throws InvalidPlatformException for an id that ShareSDK does not know.
            Platform platform = ShareSDK.getPlatform(activity, mPlatformId);
            if (platform == null) {
                throw new InvalidPlatformException(mPlatformId);
            }
            platform.setPlatformActionListener(listener);
            platform.share(params);
        }
    }

    @Override
    public Platform.ShareParams parse(Context context, Object target) {
        // Nothing is translated: only an existing ShareParams passes through unchanged, and any
        // other target throws.
        if (target instanceof Platform.ShareParams) {
            return (Platform.ShareParams) target;
        } else {
            throw new RuntimeException("object cannot be parsed to share parameter.");
        }
    }

    @Override
    public Platform.ShareParams parseInvite(Context context, String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        // Title, text and icon come from resources; only the URL changes from call to call.
        params.setImageUrl(context.getString(R.string.url_app_icon));
        params.setTitle(context.getString(R.string.app_invite_message_title));
        params.setText(context.getString(R.string.app_invite_message_text));
        params.setUrl(url);
        return params;
    }

    @Override
    public Platform.ShareParams parseCoupon(Context context, Object target) {
        // Returns empty params whatever the target is.
        Platform.ShareParams params = new Platform.ShareParams();
        return params;
    }

    @Override
    public String createMessage(Context context, int action, Object... args) {
        String message = null;
        // Unlike NewSharingPlatforms there is no cancel case, so code 3 and any other code return
        // null.
        switch (action) {
            case 1:
                message = context.getString(R.string.error_share_failed);
                break;
            case 2:
                message = context.getString(R.string.toast_share_success);
                break;
        }
        return message;
    }

    public String getPlatformId() {
        return mPlatformId;
    }
}
