/*
 * Presents a share sheet for one post, taking its title, link, cover link and thumbnail bitmap
 * from the launching intent and offering Weibo, WeChat chat, WeChat Moments and copy-link targets.
 * Each button runs its share routine and logs an analytics action; the WeChat, Moments and copy
 * buttons then close the sheet, while the Weibo routine decides its own exit. Weibo sharing reads
 * a stored token: a valid one hands the four post values to WeiboShareActivity, otherwise the user
 * goes through SSO authorisation when a client is installed or WeiboLoginActivity when not. SSO
 * results come back through onActivityResult into AuthListener, and share results from the Weibo
 * client reach onResponse through onNewIntent or a recreated onCreate.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Manager.ShareSDK;
import com.cytavel.evvivio.data.WeiboAPI.AccessTokenKeeper;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.view.ShareButton;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements IWeiboHandler.Response so that handleWeiboResponse can deliver share results to
 * onResponse.
 */
public class ShareActivity extends Activity implements IWeiboHandler.Response {

    private RelativeLayout rootLayout;

    // 微博Web授权接口，提供登陆等功能
    private WeiboAuth weiboAuth;
    // 获取当前已保存过的 Token
    private Oauth2AccessToken accessToken;
    // SSO 授权, ALL IN ONE   如果手机安装了微博客户端则使用客户端授权,没有则进行网页授权
    private SsoHandler ssoHandler;
    /**
     * Created in onCreate with the app key and used for the client check, for parsing returned
     * intents in onCreate and onNewIntent, and for sending multi-message requests.
     */
    private IWeiboShareAPI iWeiboShareAPI;

    /**
     * These four values are read once in onCreate and forwarded unchanged to whichever Weibo
     * activity is started; a missing string extra leaves its field null.
     */
    private String postTitle;
    private String shareUrl;
    private String coverUrl;
    /**
     * The same bitmap serves as the WeChat message thumbnail and as the Weibo image payload.
     */
    private Bitmap thumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Utils.sendScreen(getApplication(), "Post Share");

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        Intent intent = getIntent();
        postTitle = intent.getStringExtra("PostTitle");
        shareUrl = intent.getStringExtra("ShareUrl");
        thumb = (Bitmap) intent.getParcelableExtra("Thumbnail");
        coverUrl = intent.getStringExtra("CoverUrl");

        // 分享到weibo
        weiboAuth = new WeiboAuth(ShareActivity.this, "YOUR_WEIBO_APP_KEY", "http://app.example", "");
        // Must exist before the handleWeiboResponse call below and before any button is tapped,
        // because every Weibo path and onNewIntent use it.
        iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ShareActivity.this, "YOUR_WEIBO_APP_KEY");
        // Only a recreated activity (non-null saved state) re-checks its intent for a Weibo
        // response; a fresh launch skips this, and later responses arrive through onNewIntent.
        if (savedInstanceState != null) {
            iWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        ShareButton weiboShare = (ShareButton) findViewById(R.id.weibo_share);
        weiboShare.setAppIconRes(R.drawable.share_icon_weibo);
        weiboShare.setAppName(R.string.weibo);
        weiboShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No finish() here: shareWeibo either closes itself after starting another
                // activity or stays open during SSO, whose result has to come back to this
                // activity.
                shareWeibo();
                Utils.sendAction(ShareActivity.this.getApplication(), "Post", "Share", "Weibo");
            }
        });

        ShareButton weixinShare = (ShareButton) findViewById(R.id.weixin_share);
        weixinShare.setAppIconRes(R.drawable.share_icon_weixin);
        weixinShare.setAppName(R.string.wechat);
        weixinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWeixin();
                Utils.sendAction(ShareActivity.this.getApplication(), "Post", "Share", "WeChatSession");

                // Closes the sheet right after the share call whatever status it reported; any
                // error toast has already been raised in shareWeixin.
                finish();
            }
        });

        ShareButton momentsShare = (ShareButton) findViewById(R.id.moments_share);
        momentsShare.setAppIconRes(R.drawable.share_icon_weixinquan);
        momentsShare.setAppName(R.string.moments);
        momentsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMoments();
                Utils.sendAction(ShareActivity.this.getApplication(), "Post", "Share", "WeChatTimeline");

                finish();
            }
        });

        Button copyLinkBtn = (Button) findViewById(R.id.copy_btn);
        copyLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyLink();
                Utils.sendAction(ShareActivity.this.getApplication(), "Post", "Share", "CopyLink");

                finish();
            }
        });

        ImageView cancelBtn = (ImageView) findViewById(R.id.share_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without sharing or logging an action.
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A share result sent as a new intent to this running activity is parsed here and routed
        // to onResponse.
        iWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only success closes the sheet; after a cancel or failure it stays open for another
        // attempt, and codes other than 0, 1 and 2 show nothing.
        switch (baseResp.errCode) {
            case 0: // 成功
                // 监听相应的事件,在不需要这个Activity时,最好将其关闭掉
                Utils.makeShortToast(ShareActivity.this, "分享成功！");
                finish();
                break;
            case 1: // 取消
                Utils.makeShortToast(ShareActivity.this, "取消分享");
                break;
            case 2: // 失败
                // The error message and requesting package name are appended with no separator
                // between them.
                Utils.makeShortToast(ShareActivity.this, "分享失败" + "Error Message: " + baseResp.errMsg + baseResp.reqPackageName);
                break;
        }
    }


    /**
     * 分享到新浪微博
     */
    private void shareWeibo() {
        // 1. 获取当前已保存过的 Token
        accessToken = AccessTokenKeeper.readAccessToken(this);
        // Despite the variable name, the flag only picks the client branch or the web branch
        // below.
        boolean supportMultiImage = iWeiboShareAPI.isWeiboAppSupportAPI();// 是否支持微博客户端

        // With a valid token both branches do the same, launching WeiboShareActivity with the four
        // post values and closing; they differ only when the token is invalid or expired.
        if (supportMultiImage) {
            // 新浪微博客户端已经安装
            if (accessToken.isSessionValid()) {
                Intent intent = new Intent(this, WeiboShareActivity.class);
                intent.putExtra("PostTitle", postTitle);
                intent.putExtra("ShareUrl", shareUrl);
                intent.putExtra("CoverUrl", coverUrl);
                intent.putExtra("Thumbnail", thumb);
                startActivity(intent);

                finish();
            } else {
                // 认证授权,获取access_token
                ssoHandler = new SsoHandler(ShareActivity.this, weiboAuth);
                // The result returns through onActivityResult, which forwards it to ssoHandler;
                // the sheet stays open so AuthListener can then launch WeiboShareActivity.
                ssoHandler.authorize(new AuthListener());
            }
        } else {
            // 新浪微博客户端没有安装(web)
            // 判断认证是否已过期
            if (accessToken.isSessionValid()) {
                Intent intent = new Intent(this, WeiboShareActivity.class);
                intent.putExtra("PostTitle", postTitle);
                intent.putExtra("ShareUrl", shareUrl);
                intent.putExtra("CoverUrl", coverUrl);
                intent.putExtra("Thumbnail", thumb);
                startActivity(intent);

                finish();
            } else {
                // Without a client, an invalid token sends the post values to WeiboLoginActivity
                // for web sign-in and this sheet closes.
                Intent intent = new Intent(this, WeiboLoginActivity.class);
                intent.putExtra("PostTitle", postTitle);
                intent.putExtra("ShareUrl", shareUrl);
                intent.putExtra("CoverUrl", coverUrl);
                intent.putExtra("Thumbnail", thumb);
                startActivity(intent);

                finish();
            }
        }

    }

    /**
     * 分享礼物到微信会话
     */
    private void shareWeixin() {
        String description = "分享自@示例应用";
        // The ShareSDK singleton sends a chat-targeted message built from the thumbnail, title,
        // fixed description and link, and reports the outcome as a ShareError value.
        ShareSDK.ShareError shareError = ShareSDK.instace().ShareMessage(thumb, postTitle, description,
                shareUrl, ShareSDK.ShareType.WECHAT);

        // Only two errors get a toast: WeChat not installed, or an installed version that lacks
        // SDK support; any other non-OK value is silent.
        if (shareError != ShareSDK.ShareError.OK) {
            if (shareError == ShareSDK.ShareError.WECHAT_NOT_FOUND) {
                Utils.makeToast(this, "请先安装微信");
            } else if (shareError == ShareSDK.ShareError.WECHAT_UNSUPPORT_SDK) {
                Utils.makeToast(this, "当前微信版本不支持");
            }
        }
    }

    /**
     * 分享礼物到微信朋友圈
     */
    private void shareMoments() {
        String description = "分享自@示例应用";
        // Same as shareWeixin except that the MOMENT share type targets the timeline; error
        // handling matches.
        ShareSDK.ShareError shareError = ShareSDK.instace().ShareMessage(thumb, postTitle, description,
                shareUrl, ShareSDK.ShareType.MOMENT);

        if (shareError != ShareSDK.ShareError.OK) {
            if (shareError == ShareSDK.ShareError.WECHAT_NOT_FOUND) {
                Utils.makeToast(this, "请先安装微信");
            } else if (shareError == ShareSDK.ShareError.WECHAT_UNSUPPORT_SDK) {
                Utils.makeToast(this, "当前微信版本不支持");
            }
        }
    }

    /**
     * 复制分享链接到剪贴板
     */
    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); //剪贴版
        // "Copied Text" is only the clip's label; the copied text itself is the share link.
        ClipData clip = ClipData.newPlainText("Copied Text", shareUrl);
        clipboard.setPrimaryClip(clip);

        Utils.makeToast(this, "链接已复制到剪贴板");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (ssoHandler != null) {
            // ssoHandler is set only once shareWeibo starts SSO, so other activity results forward
            // nothing; without this forwarding AuthListener would never run.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 发布信息
     *
     * @param hasText     分享的内容是否有文本
     * @param hasImage    分享的内容是否有图片
     * @param hasWebpage  分享的内容是否有网页
     * @param hasMusic    分享的内容是否有音乐
     * @param hasVideo    分享的内容是否有视频
     * @param hasVoice    分享的内容是否有声音
     */
    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
                             boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        // With a client, a reported support level of at least 10351 sends the message straight to
        // the client and lower levels only get a toast; without a client the post values go to
        // WeiboLoginActivity and the sheet closes.
        if (iWeiboShareAPI.isWeiboAppSupportAPI()) {
            // 新浪微博客户端已经安装
            int supportApi = iWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                // 新浪微博客户端支持分享api
                sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
            } else {
               Utils.makeShortToast(ShareActivity.this, "微博客户端不支持");
            }
        } else {
            // 新浪微博客户端没有安装(web)
            Intent intent = new Intent(this, WeiboLoginActivity.class);
            intent.putExtra("PostTitle", postTitle);
            intent.putExtra("ShareUrl", shareUrl);
            intent.putExtra("CoverUrl", coverUrl);
            intent.putExtra("Thumbnail", thumb);
            startActivity(intent);

            finish();
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 仅在 {@link com.sina.weibo.sdk.api.share.IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时调用。
     *
     * @param hasText     分享的内容是否有文本
     * @param hasImage    分享的内容是否有图片
     * @param hasWebpage  分享的内容是否有网页
     * @param hasMusic    分享的内容是否有音乐
     * @param hasVideo    分享的内容是否有视频
     * @param hasVoice    分享的内容是否有声音
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
                                  boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Only text and image objects are attached, each only when its flag is set.
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The transaction, set just above from the millisecond clock, tags this request so the
        // response can be matched to it.
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        iWeiboShareAPI.sendRequest(request);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Title and link are joined with no space, then the fixed attribution follows; title
        // "Spring" and link "u1" give "Springu1 （分享自 @示例应用）".
        textObject.text = postTitle + shareUrl + " （分享自 @示例应用）";

        return textObject;
    }


    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // The bitmap from the launching intent becomes the image payload.
        imageObject.setImageObject(thumb);

        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each call gets a fresh GUID as identifier; the action URL is the post link and the
        // default text is empty.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText =  "";

        return mediaObject;
    }

    /**
     * 微博认证授权回调类。
     * SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link com.sina.weibo.sdk.auth.sso.SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved through AccessTokenKeeper so the next shareWeibo call skips
            // authorisation, then the four post values go to WeiboShareActivity and the sheet
            // closes.
            if (accessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(ShareActivity.this, accessToken);
                Utils.makeShortToast(ShareActivity.this, "授权成功！");

                Intent intent = new Intent(ShareActivity.this, WeiboShareActivity.class);
                intent.putExtra("PostTitle", postTitle);
                intent.putExtra("ShareUrl", shareUrl);
                intent.putExtra("CoverUrl", coverUrl);
                intent.putExtra("Thumbnail", thumb);
                startActivity(intent);

                finish();
            } else {
                // When the token is invalid, a non-empty "code" entry from the bundle is shown;
                // otherwise the toast shows only "=.=". The sheet stays open either way.
                String code = values.getString("code");
                String message = "=.=";
                if (!TextUtils.isEmpty(code)) {
                    message = "授权失败" + "\nObtained the code: " + code;
                }
                Utils.makeShortToast(ShareActivity.this, message);
            }
        }

        @Override
        public void onCancel() {
            // The user backed out of authorisation; the sheet stays open so another target can be
            // picked.
            Utils.makeShortToast(ShareActivity.this, "取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The exception message is shown in a toast and the sheet stays open.
            Utils.makeShortToast(ShareActivity.this, "Auth exception : " + e.getMessage());
        }
    }
}
