/*
 * Builds upload keys and uploads an image found at a URL to the Qiniu store. uploadFromUrl
 * downloads the image on a new thread into a cache file, then switches to the main thread; on
 * success upload asks the server for a token for a fresh key and posts a multipart form with key,
 * token and file to the Qiniu service. Every failure, whether in the download, the token request,
 * an empty token reply or the upload, ends in onUploadFailed, and success hands the store's reply
 * to onUploadSuccess.
 */
package com.cytavel.evvivio.module.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.evvivio.bean.QiniuToken;
import com.cytavel.evvivio.bean.QiniuUploadInfo;
import com.cytavel.evvivio.component.util.HashUtils;
import com.cytavel.evvivio.component.util.ImageDownloader;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Names files for the upload store (Qiniu) and uploads an image found at a URL.
 */
public class ImageKeyUtil {

    /**
     * A new upload key for the file: the kind ("avatar", "image", "audio") and a hash of the
     * file and the current time, e.g. "avatar/3f2a...".
     */
    public static String createKey(String kind, File file) {
        // The time is part of the hashed string, so the same file uploaded twice gets two
        // different keys under the same kind prefix.
        return kind + "/" + HashUtils.hash(file.getAbsolutePath() + file.length() + System.currentTimeMillis());
    }

    public static String generateKey(String kind, File file) {
        return createKey(kind, file);
    }

    /**
     * Told how an upload ended; getHost is the screen that asked, or null once it is gone.
     */
    public static abstract class UploadCallback {
        /**
         * Held weakly so a pending upload does not keep the requesting screen in memory.
         */
        private final WeakReference<Context> host;

        public UploadCallback(Context context) {
            host = new WeakReference<Context>(context);
        }

        public Context getHost() {
            Context context = host.get();
            // A finishing activity counts as gone, so callers can skip touching its views.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return null;
            }
            return context;
        }

        public abstract void onUploadSuccess(QiniuUploadInfo uploadInfo);

        public abstract void onUploadFailed();
    }

    /**
     * Downloads the image at url (off the main thread) and uploads it as an "avatar" with a fresh
     * upload token; the callback runs on the main thread.
     */
    public static void uploadFromUrl(Context context, final String url, final UploadCallback callback) {
        // The application context is used for the download, token and upload, so the work does not
        // hold the caller's context.
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Named by the hash of the URL, so the same URL always lands in, and overwrites,
                // the same cache file.
                final File file = new File(appContext.getCacheDir(), "upload_" + HashUtils.hash(url) + ".jpg");
                final boolean downloaded = ImageDownloader.download(url, file.getAbsolutePath());
                // Posted back to the main looper so both the callback and the start of the upload
                // run on the main thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!downloaded) {
                            callback.onUploadFailed();
                        } else {
                            upload(appContext, file, callback);
                        }
                    }
                });
            }
        }).start();
    }

    private static void upload(final Context context, final File file, final UploadCallback callback) {
        // One key serves both the token request and the form, so the token is issued for exactly
        // the key being uploaded.
        final String key = createKey("avatar", file);
        ApiService.getUploadTokenService(context).getUploadToken(key).subscribe(new RxSubscriber<BaseResult<QiniuToken>>() {
            @Override
            public void onNext(BaseResult<QiniuToken> result) {
                // A reply without data is treated as a failed upload rather than sent without a
                // token.
                if (result == null || result.getData() == null) {
                    callback.onUploadFailed();
                    return;
                }
                // The form carries the key, the token and the file, which is named the key plus
                // ".jpg".
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("key", key)
                        .addFormDataPart("token", result.getData().getUptoken())
                        .addFormDataPart("file", key + ".jpg", RequestBody.create(MultipartBody.FORM, file))
                        .build();
                ApiService.getQiniuService(context).upload(body).subscribe(new RxSubscriber<QiniuUploadInfo>() {
                    @Override
                    public void onNext(QiniuUploadInfo info) {
                        callback.onUploadSuccess(info);
                    }

                    @Override
                    protected void onFailure(int code, int errorCode, String message) {
                        callback.onUploadFailed();
                    }
                });
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                callback.onUploadFailed();
            }
        });
    }
}
