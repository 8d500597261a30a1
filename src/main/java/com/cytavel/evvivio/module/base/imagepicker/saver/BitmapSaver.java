/*
 * Writes one bitmap into the shared image store through MediaStore and toasts whether that worked.
 */
package com.cytavel.evvivio.module.base.imagepicker.saver;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.cytavel.evvivio.component.util.ToastUtil;

/**
 * Saves a previewed picture (long press) into the device's pictures.
 */
public class BitmapSaver {

    private final Context context;
    private final Bitmap bitmap;

    private BitmapSaver(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public static BitmapSaver create(Context context, Bitmap bitmap) {
        return new BitmapSaver(context, bitmap);
    }

    public void save() {
        // insertImage returns the new entry's URI as a string, or null when the insert fails. No
        // title or description is passed. The work runs on the calling thread.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        ToastUtil.show(context, url != null ? "图片已保存" : "图片保存失败");
    }
}
