package com.cytavel.evvivio.module.commandp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the picture a picker screen returned to whoever asked for it.
 */
public class PhotoPicker {

    public interface OnPhotoPickedListener {
        void onPhotoPicked(Uri uri);
    }

    public void handleResult(int requestCode, int resultCode, Intent data, OnPhotoPickedListener listener) {
        listener.onPhotoPicked(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
    }
}
