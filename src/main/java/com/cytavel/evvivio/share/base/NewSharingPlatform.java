/*
 * Contract for one share target: turn content, an invite link or a coupon into ShareParams, send
 * them with a result listener, and build toast text for a message-type code.
 */
package com.cytavel.evvivio.share.base;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;

public interface NewSharingPlatform {

    int MSG_FAILURE = 1;
    int MSG_SUCCESS = 2;
    int MSG_CANCEL = 3;

    String createMessage(Context context, int type, Object... params);

    ShareParams parse(Context context, Object shareObject);
    ShareParams parseInvite(Context context, String url);
    ShareParams parseCoupon(Context context, Object coupon);
    void send(Activity context, ShareParams paras, PlatformActionListener platformActionListener);
}
