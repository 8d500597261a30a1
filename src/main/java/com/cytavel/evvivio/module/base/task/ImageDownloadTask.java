package com.cytavel.evvivio.module.base.task;

import android.content.Context;

import com.cytavel.evvivio.component.util.ImageDownloader;
import com.cytavel.evvivio.module.base.util.DiskCache;

import java.io.File;

/**
 * Downloads the image at a URL into its DiskCache file. run() blocks, so it runs on a worker
 * thread or is started from one; the callback (may be null) hears the file, or null on failure.
 */
public class ImageDownloadTask implements Runnable {

    public interface Callback {
        void onDownloaded(File file);
    }

    private final Context context;
    private final DiskCache diskCache;
    private final String url;
    private final Callback callback;

    public ImageDownloadTask(Context context, DiskCache diskCache, String url, Callback callback) {
        this.context = context;
        this.diskCache = diskCache;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = diskCache.getFile(url);
        boolean done = ImageDownloader.download(url, file.getAbsolutePath());
        if (callback != null) {
            callback.onDownloaded(done ? file : null);
        }
    }
}
