package com.cytavel.evvivio.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The configuration that ConfigProvider reads and writes for other processes: one preference
 * file per kind of configuration ("what"), holding string values by key.
 */
public class ConfigStore {

    private static ConfigStore instance;

    private final Context context;

    private ConfigStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    private SharedPreferences preferences(String what) {
        return context.getSharedPreferences("config_" + what, Context.MODE_PRIVATE);
    }

    public String getConfig(String what, String key) {
        return preferences(what).getString(key, null);
    }

    public void setConfig(String key, String value, int what) {
        preferences(String.valueOf(what)).edit().putString(key, value).apply();
    }
}
