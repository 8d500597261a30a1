/*
 * Locates a cached download on shared storage by a name built from the URL and the version.
 * getCacheFileName hashes the URL joined with the version name and adds ".apk", and getCacheFile
 * places that name in the public downloads directory. findCache passes an existing, non-empty file
 * to the subclass's parseCache.
 */
package com.cytavel.evvivio.module.biz.update.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cytavel.evvivio.component.util.HashUtils;

import java.io.File;

public abstract class BaseFileCache {
    private Context mContext;
    private String mUrl;
    private String mVersionName;

    public BaseFileCache(Context ctx, String url, String versionName) {
        this.mContext = ctx;

        this.mUrl = url;
        this.mVersionName = versionName;
    }

    protected abstract void parseCache(File file);

    public boolean findCache() {
        boolean hasCache = false;
        File file = getCacheFile();
        // A zero-length file counts as no cache, so parseCache is not called and false is
        // returned.
        if (file != null && file.exists() && file.length() > 0) {
            parseCache(file);
            hasCache = true;
        }
        return hasCache;
    }

    public File getCacheFile() {
        File file = null;

        String fileName = getCacheFileName();
        // getCacheFile returns null when either the file name or the directory path is empty.
        if (!TextUtils.isEmpty(fileName)) {
            String sdcardPath = Environment.getExternalStoragePublicDirectory(getCacheDir()).getAbsolutePath();

            if (!TextUtils.isEmpty(sdcardPath)) {
                file = new File(sdcardPath, fileName);
            }
        }

        return file;
    }

    public String getCacheFileName() {
        // Changing either the URL or the version name gives a different file name, so each version
        // gets its own file.
        return HashUtils.hash(mUrl + mVersionName)+".apk";
    }

    /**
     * The public directory type the APK is downloaded to (DownloadManager takes only the standard
     * ones). Null when there is no context.
     */
    public String getCacheDir() {

        return mContext == null ? null : Environment.DIRECTORY_DOWNLOADS;
    }

    private boolean isSdcardMounted() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
}
