/*
 * Stand-in for the old WeChat open SDK's media message (com.tencent.mm.sdk.openapi; this package
 * is served by no registry).
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public String description;
    public Object mediaObject;
    public byte[] thumbData;

    /**
     * Keeps the thumbnail as PNG bytes.
     */
    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        thumbData = out.toByteArray();
    }
}
