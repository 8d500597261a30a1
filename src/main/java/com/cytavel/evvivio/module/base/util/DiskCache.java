package com.cytavel.evvivio.module.base.util;

import android.content.Context;

import com.cytavel.evvivio.component.util.HashUtils;

import java.io.File;

/**
 * Files downloaded for a URL, kept in the app's cache directory under "images", one file per URL
 * named by the hash of the URL.
 */
public class DiskCache {

    private final File dir;

    public DiskCache(Context context) {
        dir = new File(context.getCacheDir(), "images");
    }

    /**
     * The file the download of this URL is (or will be) stored in.
     */
    public File getFile(String url) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, HashUtils.hash(url));
    }

    /**
     * Path of the downloaded file for this URL, or null when it was not downloaded yet.
     */
    public String getCachedPath(String url) {
        File file = getFile(url);
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    public String getFilePath(String url) {
        return getCachedPath(url);
    }
}
