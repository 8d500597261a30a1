/*
 * Stand-in for the old WeChat open SDK's send-message request (com.tencent.mm.sdk.openapi; this
 * package is served by no registry).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
