/*
 * Stand-in for the Sina Weibo SDK's auth listener (com.sina.weibo.sdk, old 2.x/3.x API; served by
 * no registry).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
