package com.cytavel.evvivio.module.base.webview.client.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.share.model.ShareContent;
import com.cytavel.evvivio.share.options.ShareOptions;
import com.google.gson.JsonObject;

/**
 * Reads the share requests web pages and banners make with a share link, e.g.
 * share-app_v2?title=..&desc=..&url=..&image_url=..&platform=wechat. The platform names are the
 * lowercase ones ShareHelper reports ("wechat", "moments", "weibo", "qq", "qzone", "clipboard");
 * naming one shares straight to it, without the panel. A request without content shares the app
 * itself.
 */
public class WebViewBridgeHelper {

    /**
     * Shares what the link asks for, through the platform panel unless it names a platform.
     */
    public void handle(Context context, Uri uri) {
        ShareContent content = parseShareContent(uri);
        ShareBean data = content.getShareData();
        if (TextUtils.isEmpty(data.getTitle()) && TextUtils.isEmpty(data.getUrl())) {
            data.setTitle(context.getString(R.string.app_share_message_title));
            data.setDescription(context.getString(R.string.app_share_message_text));
            data.setUrl(context.getString(R.string.url_app_download));
            data.setIconUrl(context.getString(R.string.url_app_icon));
        }
        ShareHelper shareHelper = new ShareHelper(context);
        ShareOptions options = shareHelper.getShareOptions();
        options.setShowPanel(!content.isDirectShare());
        shareHelper.share(data, content.getExtras(), options, shareHelper.getShareListener());
    }

    /**
     * Whether the link asks only to copy its url to the clipboard.
     */
    public static boolean isCopyLink(Uri uri) {
        return "clipboard".equalsIgnoreCase(uri.getQueryParameter("platform"));
    }

    public static ShareContent parseShareContent(Uri uri) {
        ShareContent content = new ShareContent();
        ShareBean data = new ShareBean(uri.getQueryParameter("title"), uri.getQueryParameter("image_url"),
                uri.getQueryParameter("desc"), uri.getQueryParameter("url"));
        content.setShareData(data);
        String platform = toPlatform(uri.getQueryParameter("platform"));
        if (platform != null) {
            content.getExtras().put(ShareHelper.EXTRA_PLATFORM, platform);
            content.setDirectShare(true);
        }
        return content;
    }

    /**
     * The answer handed to the page's callback: {"code": code, "message": message}; 0 is success.
     */
    public static String buildResult(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        return result.toString();
    }

    private static String toPlatform(String name) {
        if (name == null) {
            return null;
        }
        String[] platforms = {ShareHelper.WECHAT, ShareHelper.WECHAT_MOMENTS, ShareHelper.WEIBO,
                ShareHelper.QQ, ShareHelper.QZONE, ShareHelper.CLIPBOARD};
        for (String platform : platforms) {
            if (ShareHelper.toServerType(platform).equalsIgnoreCase(name)) {
                return platform;
            }
        }
        return null;
    }
}
