/*
 * Enumerates the share targets, each pairing a ShareSDK platform id with a factory for the
 * MessageTranslator that turns content, invite links or coupons into ShareSDK ShareParams. A
 * caller first builds params with parse, parseInvite or parseCoupon, then passes them to send
 * along with a PlatformActionListener that receives the outcome. The shared send looks the
 * platform up in ShareSDK, and the constants override it: WEIBO posts through its own HTTP request
 * with a stored or newly authorized token, QQ and QZONE set developer info and tag the URL, the
 * WeChat targets first check that WeChat is installed, and CLIPBOARD copies the URL on the main
 * thread. createMessage maps outcome codes to user-facing strings.
 */
package com.cytavel.evvivio.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.model.aspect.ContentVisitable;
import com.cytavel.evvivio.network.weibo.ShareRequestUtils;
import com.cytavel.evvivio.share.base.NewSharingPlatform;
import com.cytavel.evvivio.share.integration.NewSharingAgent;
import com.cytavel.evvivio.share.translator.CopyLinkMessageTranslator;
import com.cytavel.evvivio.share.translator.GenericMessageTranslator;
import com.cytavel.evvivio.share.translator.MessageTranslator;
import com.cytavel.evvivio.share.translator.TencentMessageTranslator;
import com.cytavel.evvivio.share.translator.WechatMessageTranslator;
import com.cytavel.evvivio.share.translator.WeiboMessageTranslator;
import com.cytavel.evvivio.util.ClipboardHelper;
import com.cytavel.evvivio.util.CommonLog;
import com.cytavel.evvivio.util.GlobPre;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.util.WeiboUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 新版本的简要分享平台
 */
public enum NewSharingPlatforms implements NewSharingPlatform {
    //region 预定义平台
    WEIBO("weibo", WeiboMessageTranslator.FACTORY) {
        @Override
        public void send(final Activity activity, final Platform.ShareParams params, final PlatformActionListener listener) {
            //是否有保持的weibotoken
            final String token = GlobPre.getIns(activity).loadObjectFromStorage("weibo", String.class);
            // Reports 2 on success and 1 on failure, the same codes createMessage maps to the
            // success and failure text.
            final Callback callback = new Callback<ApiObject<Object>>() {
                @Override
                public void success(ApiObject<Object> objectApiObject, Response response) {
                    listener.onComplete(null, 2, null);
                }

                @Override
                public void failure(RetrofitError error) {
                    CommonLog.e("微博分享出现异常");
                    error.printStackTrace();
                    listener.onError(null, 1, error);
                }
            };
            // 没有保存的微博token时先请求授权
            if (TextUtils.isEmpty(token)) {
                // On this path the listener must be a NewSharingAgent.ShareAdapter whose param is
                // an SsoHandler; otherwise the casts throw ClassCastException.
                SsoHandler sso = (SsoHandler) ((NewSharingAgent.ShareAdapter) listener).getParam();

                // 请求weibo授权
                WeiboUtils.requestWeiboToken(sso, new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                        // Only a valid session is cached and used for the share; an invalid one
                        // logs the returned "code" value and is reported as code 1.
                        if (mAccessToken.isSessionValid()) {
                            GlobPre.getIns(activity).saveObjectToStorage("weibo", mAccessToken.getToken());
                            //分享微博
                            ShareRequestUtils.shareWeibo(activity, mAccessToken.getToken(), params.getText(),
                                    params.getImageUrl(), callback);
                        } else {
                            String code = values.getString("code", "");
                            CommonLog.e("获取微博token失败：：" + code);
                            listener.onError(null, 1, new Exception("获取微博token异常"));
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        CommonLog.e("微博授权异常：" + e.getMessage());
                        listener.onError(null, 1, e);
                    }

                    @Override
                    public void onCancel() {
                        CommonLog.e("取消微博授权");
                        // Code 3 matches the cancel case in createMessage.
                        listener.onCancel(null, 3);
                    }
                });
            } else {
                //曾经有过微博token
                //分享微博
                ShareRequestUtils.shareWeibo(activity, token, params.getText(), params.getImageUrl(), callback);
            }
        }
    },
    QQ(Constants.PLATFORM_TENCENT_QQ, TencentMessageTranslator.FACTORY) {
        @Override
        public void send(Activity context, final Platform.ShareParams params, PlatformActionListener listener) {
            // Developer info is set on every send, before the call goes through super.send to the
            // shared ShareSDK path.
            ShareSDK.setPlatformDevInfo(getPlatformId(), Constants.PLATFORM_CONFIG_CLIENT_SHARE);
            // Tags the share URL with this channel's name; QZONE and both WeChat targets do the
            // same with their own names.
            MessageTranslator.wrapUrl(params, "qq");
            super.send(context, params, listener);
        }
    },
    QZONE(Constants.PLATFORM_TENCENT_QZONE, TencentMessageTranslator.FACTORY) {
        @Override
        public void send(Activity context, final Platform.ShareParams params, PlatformActionListener listener) {
            ShareSDK.setPlatformDevInfo(getPlatformId(), Constants.PLATFORM_CONFIG_CLIENT_SHARE);
            MessageTranslator.wrapUrl(params, "qzone");
            super.send(context, params, listener);
        }
    },
    WECHAT(Constants.PLATFORM_WECHAT, WechatMessageTranslator.FACTORY) {
        @Override
        public void send(Activity context, Platform.ShareParams params, PlatformActionListener listener) {
            //判断是否安装了微信客户端
            if (!MobileClientInfo.isAvilible(context, "com.tencent.mm")) {
                // When the WeChat package is missing, the toast is shown here and the listener
                // gets code 0, which createMessage has no case for, so it yields null.
                Toast.makeText(context, context.getString(R.string.error_share_wechat_not_installed),
                        Toast.LENGTH_SHORT).show();
                listener.onError(null, 0,
                        new Throwable(context.getString(R.string.error_share_wechat_not_installed)));
            } else {
                MessageTranslator.wrapUrl(params, "wechat_session");
                super.send(context, params, listener);
            }
        }
    },
    WECHAT_TIMELINE(Constants.PLATFORM_WECHAT_TIMELINE, WechatMessageTranslator.FACTORY) {
        @Override
        public void send(Activity context, Platform.ShareParams params, PlatformActionListener listener) {
            //判断是否安装了微信客户端
            if (!MobileClientInfo.isAvilible(context, "com.tencent.mm")) {
                Toast.makeText(context, context.getString(R.string.error_share_wechat_not_installed),
                        Toast.LENGTH_SHORT).show();
                listener.onError(null, 0,
                        new Throwable(context.getString(R.string.error_share_wechat_not_installed)));
            } else {
                MessageTranslator.wrapUrl(params, "wechat_timeline");
                super.send(context, params, listener);
            }
        }
    },
    CLIPBOARD("clipboard", CopyLinkMessageTranslator.FACTORY) {
        @Override
        public void send(final Activity context, final Platform.ShareParams params, final PlatformActionListener listener) {
            // 在主线程中复制到剪贴板
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Copies the share URL, while SimpleSharingPlatform copies the text
                        // instead.
                        ClipboardHelper.sendToClipboard(context, params.getUrl());
                        listener.onComplete(null, 9, null);
                    } catch (Exception e) {
                        listener.onError(null, 9, e);
                    }
                }
            });
        }

        @Override
        public String createMessage(Context context, int action, Object... args) {
            String message;
            switch (action) {
                // Only success gets clipboard-specific wording; every other code falls back to the
                // enum-wide mapping.
                case 2:
                    message = context.getString(R.string.toast_share_success_clipboard);
                    break;
                default:
                    message = super.createMessage(context, action, args);
                    break;
            }
            return message;
        }
    };
    //endregion

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private final String mPlatformId;
    private final MessageTranslator.Factory mTranslatorFactory;

    /**
     * Falls back to the generic translator factory.
     */
    NewSharingPlatforms(String platformId) {
        this(platformId, GenericMessageTranslator.FACTORY);
    }

    NewSharingPlatforms(String platformId, MessageTranslator.Factory translatorFactory) {
        this.mPlatformId = platformId;
        this.mTranslatorFactory = translatorFactory;
    }

    @Override
    public void send(Activity context, Platform.ShareParams params, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(context, mPlatformId);
        // Throws InvalidPlatformException when ShareSDK knows no platform by this id.
        if (platform == null) {
            throw new InvalidPlatformException(mPlatformId);
        }
        // The listener is attached before share, so the result of this share goes to it.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    @Override
    public Platform.ShareParams parse(Context context, Object target) {
        // Only ContentVisitable targets can be translated; any other target, or a null factory,
        // throws. A new translator is built from the context on each call.
        if (target instanceof ContentVisitable && mTranslatorFactory != null) {
            return mTranslatorFactory.create(context).translate((ContentVisitable) target);
        } else {
            throw new RuntimeException("object cannot be parsed to share parameter.");
        }
    }

    @Override
    public Platform.ShareParams parseInvite(Context context, String url) {
        // Unlike parse, the input is not type-checked; only a translator factory is needed.
        if (mTranslatorFactory != null) {
            return mTranslatorFactory.create(context).translateInvite(url);
        } else {
            throw new RuntimeException("object cannot be parsed to invite parameter.");
        }
    }

    @Override
    public Platform.ShareParams parseCoupon(Context context, Object target) {
        if (mTranslatorFactory != null) {
            return mTranslatorFactory.create(context).translateCoupon(target);
        } else {
            throw new RuntimeException("object cannot be parsed to coupon parameter.");
        }
    }

    @Override
    public String createMessage(Context context, int action, Object... args) {
        String message = null;
        // Code 1 gives the failure text, 2 the success text and 3 the cancellation text; any other
        // code returns null.
        switch (action) {
            case 1:
                message = context.getString(R.string.error_share_failed);
                break;
            case 2:
                message = context.getString(R.string.toast_share_success);
                break;
            case 3:
                message = context.getString(R.string.share_canceled);
                break;
        }
        return message;
    }

    public String getPlatformId() {
        return mPlatformId;
    }
}
