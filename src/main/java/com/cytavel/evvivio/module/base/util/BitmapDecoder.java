package com.cytavel.evvivio.module.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes images: through the Fresco pipeline for URIs (results on the main thread), and directly
 * for local files and base64 data.
 */
public class BitmapDecoder {

    /**
     * Receives a decoded bitmap (a copy the receiver may keep) or the failure.
     */
    public static abstract class BitmapLoadCallback {
        public abstract void onBitmapLoaded(Bitmap bitmap);

        public void onLoadFailed() {
        }
    }

    /**
     * Receives the pipeline's reference to the decoded image; the receiver owns it and must close
     * it.
     */
    public static abstract class ReferenceLoadCallback {
        public abstract void onReferenceLoaded(CloseableReference<CloseableImage> reference);

        public void onLoadFailed() {
        }
    }

    public static void loadBitmap(Context context, Uri uri, BitmapLoadCallback callback) {
        fetch(context, ImageRequestBuilder.newBuilderWithSource(uri).build(), callback);
    }

    /**
     * Decodes the image scaled down to about width x height.
     */
    public static void loadBitmap(Context context, Uri uri, int width, int height, BitmapLoadCallback callback) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        fetch(context, builder.build(), callback);
    }

    public static void decode(Context context, Uri uri, BitmapLoadCallback callback) {
        loadBitmap(context, uri, callback);
    }

    private static void fetch(Context context, ImageRequest request, final BitmapLoadCallback callback) {
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onLoadFailed();
                } else {
                    // The pipeline recycles its bitmap after this call, so the receiver gets a copy.
                    Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                    callback.onBitmapLoaded(bitmap.copy(config, false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onLoadFailed();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public static void loadBitmapReference(Context context, Uri uri, final ReferenceLoadCallback callback) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<CloseableImage> reference = dataSource.getResult();
                if (reference == null) {
                    callback.onLoadFailed();
                } else {
                    callback.onReferenceLoaded(reference);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onLoadFailed();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public static void decode(Context context, Uri uri, ReferenceLoadCallback callback) {
        loadBitmapReference(context, uri, callback);
    }

    /**
     * The image file decoded at the largest power-of-two reduction that still covers
     * width x height; null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decode(String path, int width, int height) {
        return decodeBitmap(path, width, height);
    }

    /**
     * An image given as base64 (optionally with a "data:...;base64," prefix); null when it cannot
     * be decoded.
     */
    public static Bitmap decodeBase64(String data) {
        try {
            String base64 = data.contains(",") ? data.substring(data.indexOf(',') + 1) : data;
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes the image scaled down to fit width x height as a JPEG (quality 85) into the cache
     * directory and returns that file.
     */
    public static File compress(Context context, File file, int width, int height) throws IOException {
        Bitmap bitmap = decodeBitmap(file.getAbsolutePath(), width, height);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        File out = new File(context.getCacheDir(), "compressed_" + file.getName() + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
