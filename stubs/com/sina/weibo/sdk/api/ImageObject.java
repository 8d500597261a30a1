/*
 * Stand-in for the Sina Weibo SDK's image message part (com.sina.weibo.sdk, old 2.x/3.x API;
 * served by no registry).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    /**
     * Keeps the picture as JPEG bytes.
     */
    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
