/*
 * Lets other processes read and write ConfigStore values through the ContentProvider interface.
 * Reads go through getType, with the first two URI path segments naming the value. Writes go
 * through insert, with a key, a value and a numeric argument packed in ContentValues. delete,
 * update and query change nothing and return 0 or null.
 */
package com.cytavel.evvivio.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * 用来接受从其他进程收来的配置操作。
 */
public class ConfigProvider extends ContentProvider {

    private ConfigStore configStore;

    @Override
    public boolean onCreate() {
        configStore = ConfigStore.getInstance(getContext());
        return true;
    }

    /**
     * 我们不支持删除任何配置
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * 借用该方法，按路径的前两段查询配置值
     */
    @Override
    public String getType(Uri uri) {
        final List<String> pathSegments = uri.getPathSegments();
        // For a URI with path "/a/b/c", getConfig("a", "b") is called and "c" is ignored; a single
        // segment yields null.
        if (pathSegments == null || pathSegments.size() <= 1) return null;
        return configStore == null ? null : configStore.getConfig(pathSegments.get(0),
                pathSegments.get(1));

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String key = (String) values.get("config_key");
        String value = (String) values.get("config_value");
        // The "cong_what" entry must be a decimal String: a missing entry makes Integer.valueOf
        // throw NumberFormatException, and a non-String value makes the cast throw
        // ClassCastException, either one before the store is touched.
        int what = Integer.valueOf((String) values.get("cong_what"));
        if (configStore != null)
            configStore.setConfig(key, value, what);
        // No row URI is returned, so a caller gets no confirmation that the write happened.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * 我们不支持直接更改配置项的值
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
