package com.cytavel.evvivio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The older version's settings store: any value kept as JSON under its key in the app's shared
 * preferences.
 */
public class PreferenceStore {

    private static PreferenceStore instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public void put(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * The stored value, or null when the key holds none.
     */
    public <T> T get(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }
}
