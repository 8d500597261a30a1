package com.cytavel.evvivio.module.shop.iflashbuy;

import android.content.Context;

import com.cytavel.evvivio.bean.shop.Areas;
import com.google.gson.Gson;

/**
 * Builds the form values of the checkout calls from the cart, and keeps the region tree of the
 * address picker.
 */
public class CartParams {

    private static final String PREFS_NAME = "cart_params";
    private static final String KEY_AREAS = "areas";
    private static final Gson GSON = new Gson();

    public static void cacheAreas(Context context, Areas areas) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_AREAS, GSON.toJson(areas)).apply();
    }

    public static Areas getCachedAreas(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_AREAS, null);
        return json == null ? null : GSON.fromJson(json, Areas.class);
    }
}
