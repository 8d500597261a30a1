/*
 * Records where the cached APK for a given URL and version is stored. The base class's findCache
 * calls parseCache for a non-empty file, and parseCache stores that file's absolute path for
 * getCacheLocalPath. Until then the path is null.
 */
package com.cytavel.evvivio.module.biz.update.cache;

import android.content.Context;

import java.io.File;

public class ApkFileCache extends BaseFileCache {
    private String mPath;
    private String mUrl;
    private String mVersionName;

    public ApkFileCache(Context ctx, String url, String versionName) {
        super(ctx, url, versionName);
        this.mUrl = url;
        this.mVersionName = versionName;
    }

    @Override
    protected void parseCache(File file) {
        if (file != null && file.exists()) {
            setLocalPath(file.getAbsolutePath());
        }
    }

    public String getCacheLocalPath() {
        return mPath;
    }

    public void setLocalPath(String path) {
        this.mPath = path;
    }

}
