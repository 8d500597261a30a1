package com.cytavel.evvivio.module.config.local;

import android.content.Context;

/**
 * How a like is stored: directly in the default favourite list, or through the list picker.
 */
public class LikeConfig {

    /**
     * True when the favourite mode is direct: a like toggles at once, without the list picker.
     */
    public static boolean isDirectLike(Context context) {
        return LocalConfig.getInstance(context).getFavoriteMode() == LocalConfig.FAVORITE_MODE_DIRECT;
    }
}
