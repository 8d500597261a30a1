/*
 * A lazily created single instance registers with the WeChat open API, using the context from
 * DataManager. ShareMessage sends a web page link with a title, description and optional
 * thumbnail. It returns a ShareError when the app is missing or lacks API support, and picks the
 * chat or timeline scene from ShareType.
 */
package com.cytavel.evvivio.data.Manager;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareSDK {

    public static enum ShareType{
        WECHAT,
        MOMENT,
        WEIBO
    }

    public static enum ShareError{
        OK,
        WECHAT_NOT_FOUND,
        WECHAT_UNSUPPORT_SDK
    }

    private static final String WEICHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static ShareSDK shareSDK;

    private IWXAPI api;


    /**
     * Synchronized, so concurrent first calls cannot both see null and build two instances.
     */
    public static synchronized ShareSDK instace(){
        if(shareSDK == null){
            shareSDK = new ShareSDK();
        }

        return shareSDK;
    }

    public ShareSDK(){
        api = WXAPIFactory.createWXAPI(DataManager.sharedManager().getContext(), WEICHAT_APP_ID, true);
        api.registerApp(WEICHAT_APP_ID);
    }

    /**
     * OK only means the request was handed to sendReq, whose result is not checked; WEIBO also
     * returns OK.
     */
    public ShareError ShareMessage(Bitmap thumbBmp, String title, String description, String url, ShareType shareType){

        // Weibo sharing does nothing here
        if(shareType == ShareType.WEIBO){
        }
        else{
            // Both checks run before any message is built, so a failed check returns before
            // sendReq is called.
            if(!api.isWXAppInstalled()){
                return ShareError.WECHAT_NOT_FOUND;
            }
            else if(!api.isWXAppSupportAPI()){
                return ShareError.WECHAT_UNSUPPORT_SDK;
            }

            WXWebpageObject webpage = new WXWebpageObject(url);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            msg.description = description;
            msg.title = title;
            if(thumbBmp != null){
                msg.setThumbImage(thumbBmp);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request a transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Inside this branch only WECHAT and MOMENT remain; WECHAT goes to a chat session and
            // MOMENT to the timeline.
            if(shareType == ShareType.WECHAT){
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            api.sendReq(req);
        }
        return ShareError.OK;
    }
}
