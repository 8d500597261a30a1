/*
 * Sets up third-party sharing and runs share flows. initShareInfo parses per-platform keys from a
 * bundled XML asset into a static map, then starts the share SDK with the key
 * Platforms.getMetadata returns for MOB_APPKEY; getShareInfoByName reads that map. An instance
 * made by init shows a platform picker and binds the share object to the chosen platform through
 * its NewSharingAgent. It then shares normally, shares a coupon, or first fetches an invitation
 * URL from the server. The Weibo SSO handler it keeps gets activity results through handleResult.
 */
package com.cytavel.evvivio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.analytics.AnalyticsManager;
import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.credit.InvitationCode;
import com.cytavel.evvivio.bean.share.ShareInfo;
import com.cytavel.evvivio.network.InvitationRequest;
import com.cytavel.evvivio.network.base.RetrofitInstance;
import com.cytavel.evvivio.share.Constants;
import com.cytavel.evvivio.share.NewSharingPlatforms;
import com.cytavel.evvivio.share.base.NewSharingPlatform;
import com.cytavel.evvivio.share.integration.NewSharingAgent;
import com.cytavel.evvivio.share.integration.NewSharingPlatformPicker;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tietie.foundation.util.Platforms;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareUtils {

    private static final String METADATA_MOB_APPKEY = "MOB_APPKEY";

    /**
     * Flags that choose what shareToFriends does after a platform is picked; any other value binds
     * the object but runs no share.
     */
    public static final int SHARE_NORMAL = 0x00;
    public static final int SHARE_INVITE = 0x01;
    public static final int SHARE_COUPON = 0x02;

    /**
     * Filled only by initShareInfo, which must run before getShareInfoByName is used. Keys are
     * "weibo" and the Constants platform ids.
     */
    private static Map<String, ShareInfo> mShareInfos;

    protected NewSharingAgent mSharingAgent = NewSharingAgent.create();
    /**
     * Set only when weibo is chosen and cleared when a share completes or fails; handleResult
     * forwards results only while it is set.
     */
    private SsoHandler mSsoHandler;

    public static void initShareInfo(Context context) {
        InputStream in = null;
        try {
            XmlPullParserFactory pf;
            pf = XmlPullParserFactory.newInstance();
            pf.setNamespaceAware(true);
            XmlPullParser xmlPullParser = pf.newPullParser();
            in = context.getAssets().open("ShareSDK.xml");
            xmlPullParser.setInput(in,
                    "UTF-8");
            parseXML(xmlPullParser);
        } catch (Exception e) {
            // Failures are only printed, so the SDK setup below runs even when no keys were read.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        String appKey = Platforms.getMetadata(context, METADATA_MOB_APPKEY);
        ShareSDK.initSDK(context, appKey);
    }

    private static void parseXML(XmlPullParser parser) {
        try {
            int eventType = parser.getEventType();
            // Walks every event to the end of the document; only start tags matter, and each
            // platform tag is matched by its exact element name.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("DevInfor".equals(parser.getName())) {
                            // Each DevInfor start tag replaces the map, discarding entries from
                            // earlier tags or earlier calls.
                            mShareInfos = new HashMap<String, ShareInfo>();
                        } else if ("SinaWeibo".equals(parser.getName())) {
                            ShareInfo ShareInfo = new ShareInfo();
                            // Weibo is keyed by the literal "weibo", the same id shareToFriends
                            // checks, while the other platforms use Constants ids. Only the weibo
                            // entry also keeps a redirect URL.
                            mShareInfos.put("weibo",
                                    ShareInfo);
                            // A null namespace matches attributes that have no namespace, and a
                            // missing attribute leaves the value null.
                            ShareInfo.setAppkey(parser.getAttributeValue(null,
                                    "AppKey"));
                            ShareInfo.setRedirectUrl(parser
                                    .getAttributeValue(null, "RedirectUrl"));
                        } else if ("QZone".equals(parser.getName())) {
                            ShareInfo ShareInfo = new ShareInfo();
                            mShareInfos.put(Constants.PLATFORM_TENCENT_QZONE, ShareInfo);

                            ShareInfo.setAppkey(parser.getAttributeValue(null,
                                    "AppKey"));
                        } else if ("Wechat".equals(parser.getName())) {
                            ShareInfo ShareInfo = new ShareInfo();
                            mShareInfos.put(Constants.PLATFORM_WECHAT, ShareInfo);
                            ShareInfo.setAppkey(parser.getAttributeValue(null,
                                    "AppKey"));
                        } else if ("WechatMoments".equals(parser.getName())) {
                            ShareInfo ShareInfo = new ShareInfo();
                            mShareInfos.put(Constants.PLATFORM_WECHAT_TIMELINE, ShareInfo);
                            ShareInfo.setAppkey(parser.getAttributeValue(null,
                                    "AppKey"));
                        } else if ("QQ".equals(parser.getName())) {
                            ShareInfo ShareInfo = new ShareInfo();
                            mShareInfos.put(Constants.PLATFORM_TENCENT_QQ, ShareInfo);
                            ShareInfo.setAppkey(parser.getAttributeValue(null,
                                    "AppKey"));
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ShareInfo getShareInfoByName(String name) {
        // Returns null for a name that parsing never added.
        return mShareInfos.get(name);
    }

    private ShareUtils() {
    }

    /**
     * Each call returns a new instance with its own sharing agent and SSO handler.
     */
    public static ShareUtils init() {
        return new ShareUtils();
    }

    public void shareToFriends(final Activity activity, final Object shareObject, final int flag, final boolean showToast, final OnSharedListener onSharedListener) {
        // A null share object does nothing: it shows no picker and calls no listener.
        if (shareObject != null) {
            String title = "";
            // Only invite flows get a picker title; the others pass an empty one.
            if (flag == SHARE_INVITE) {
                title =  activity.getString(R.string.credit_share_title);
            }
            NewSharingPlatformPicker.create(activity, title, new NewSharingPlatformPicker.OnSharingPlatformSelectedListener() {
                @Override
                public boolean beforePlatformSelected() {
                    return false;
                }

                @Override
                public void onPlatformSelected(NewSharingPlatform platform) {
                    // The handler must exist before the adapter is built, because its current
                    // value is passed into the adapter's constructor.
                    if ("weibo".equals(((NewSharingPlatforms)platform).getPlatformId())) {
                        mSsoHandler = WeiboUtils.getSsoHandler(activity);
                    }
                    mSharingAgent.on(shareObject)
                            .to(Objects.requireNonNull(mSharingAgent).new ShareAdapter(platform, mSsoHandler){
                                @Override
                                public void onShareComplete(String platformId) {
                                    // Clearing the handler stops handleResult from forwarding
                                    // later activity results to a finished login.
                                    mSsoHandler = null;
                                    if (null != onSharedListener) {
                                        onSharedListener.onShareSuccess(platformId);
                                    }
                                }
                                @Override
                                public void onShareFailure(String platformId, Throwable throwable) {
                                    mSsoHandler = null;
                                    if (null != onSharedListener) {
                                        onSharedListener.onShareFailed();
                                    }
                                }
                            });

                    // Clipboard always shows the success toast, whatever showToast says.
                    if ("clipboard".equals(((NewSharingPlatforms)platform).getPlatformId())) {
                        mSharingAgent.setShowSuccessToast(true);
                    } else {
                        mSharingAgent.setShowSuccessToast(showToast);
                    }

                    // Binding happens first, so each branch acts on the object set by on() above.
                    // invite delays the share until the code request returns.
                    switch (flag) {
                        case SHARE_INVITE :
                            invite(activity, onSharedListener);
                            break;
                        case SHARE_COUPON:
                            mSharingAgent.shareCoupon(activity);
                            break;
                        case SHARE_NORMAL:
                            mSharingAgent.share(activity);
                            break;
                        default:
                            break;
                    }
                }
                @Override
                public void onCancel() {
                    if (null != onSharedListener) {
                        onSharedListener.onShareCancle();
                    }
                }
            }).show();
        }
    }

    private void invite(final Activity context, final OnSharedListener onSharedListener) {
        createApi(context, InvitationRequest.class).getMyInvitationCode(new Callback<ApiObject<InvitationCode>>() {
            @Override
            public void success(ApiObject<InvitationCode> invitationCodeApiObject, Response response) {
                // The URL in the response data becomes the shared invite link.
                String url = invitationCodeApiObject.data.getUrl();
                mSharingAgent.invite(context, url);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the agent's dialog is dismissed, the listener is told, the error is
                // logged and a toast is shown.
                mSharingAgent.dissmissDialog();

                if (null != onSharedListener) {
                    onSharedListener.onShareFailed();
                }

                CommonLog.e("getMyInvitationCode::" + error.getMessage());
                Toast.makeText(context, context.getResources().getString(R.string.invite_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调 重要：发起SSO登陆的Activity必须重写onActivityResult
        if (mSsoHandler != null) {
            // The request code, result code and data pass to the handler unchanged; with no
            // pending weibo flow the call does nothing.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void sendSuccessShareAnalytic(Context context, String key, String siteId) {
        String label = Constants.parsePlatformName(key);
        // The event is sent only when both the parsed platform label and the site id are
        // non-empty.
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(siteId)){
            AnalyticsManager.getInstance(context).putEvent(siteId, "share", label, 0);
        }
    }
    public <T> T createApi(Context context, Class<T> apiClass) {
        return RetrofitInstance.createApi(context, apiClass);
    }

    /**
     * Success gets the chosen platform id. onShareFailed covers both failed shares and a failed
     * invitation request, and onShareCancle fires when the picker reports cancel.
     */
    public interface OnSharedListener {
        void onShareSuccess(String platformId);
        void onShareFailed();
        void onShareCancle();
    }
}
