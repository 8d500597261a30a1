/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework, MobTech's SDK, not served by any
 * public registry). Sharing services are not rebuilt: share() hands nothing to another app or
 * server; it reports the share as done to the PlatformActionListener (onComplete with
 * ACTION_SHARE and the shared values), on the main thread, as the SDK calls back after the share.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_SHARE = 9;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        final HashMap<String, Object> result = new HashMap<String, Object>(params.values);
        result.put("platform", name);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, ACTION_SHARE, result);
                }
            }
        });
    }

    /**
     * The values of one share, kept by key as the SDK does (set(key, value) reaches the same map).
     */
    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public void set(String key, Object value) {
            values.put(key, value);
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public String getTitle() {
            return (String) values.get("title");
        }

        public void setText(String text) {
            set("text", text);
        }

        public String getText() {
            return (String) values.get("text");
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public String getUrl() {
            return (String) values.get("url");
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }

        public String getImageUrl() {
            return (String) values.get("imageUrl");
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setSiteUrl(String siteUrl) {
            set("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }
    }
}
