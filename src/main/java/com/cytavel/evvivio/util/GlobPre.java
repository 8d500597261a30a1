package com.cytavel.evvivio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Small object store of the older screens: each value is kept as Gson JSON under its key in the
 * SharedPreferences file "glob_pre".
 */
public class GlobPre {

    private static final String PREFS_NAME = "glob_pre";

    private static GlobPre instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private GlobPre(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized GlobPre getIns(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new GlobPre(appContext);
        }
        return instance;
    }

    public void saveObjectToStorage(String key, Object value) {
        prefs.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    /**
     * The value stored under the key; null when nothing is stored (0 / false for int.class,
     * long.class and boolean.class).
     */
    @SuppressWarnings("unchecked")
    public <T> T loadObjectFromStorage(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json != null) {
            return gson.fromJson(json, type);
        }
        if (type == int.class) {
            return (T) Integer.valueOf(0);
        }
        if (type == long.class) {
            return (T) Long.valueOf(0L);
        }
        if (type == boolean.class) {
            return (T) Boolean.FALSE;
        }
        return null;
    }
}
