package com.cytavel.evvivio.module.base.util;

import android.content.Context;
import android.graphics.Color;

import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * Loads the signed-in user's profile from the server into LocalConfig, and tells what a user's
 * role means for comments: roles above 0 are staff (highlighted), a negative role is banned.
 */
public class DataLoader {

    public static final int ROLE_BANNED = -1;
    public static final int ROLE_NORMAL = 0;

    /**
     * Color of a staff member's nickname.
     */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#ff2d47");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    public static abstract class DataLoaderCallback {
        /**
         * Called on the main thread after the load, also when it failed; LocalConfig then holds the
         * freshest user it has.
         */
        public abstract void onLoaded();
    }

    /**
     * Fetches the signed-in user and saves it in LocalConfig, then calls back. Without a signed-in
     * user only the callback runs.
     */
    public static void refreshUser(final Context context, final DataLoaderCallback callback) {
        if (LocalConfig.getInstance(context).getUser() == null) {
            callback.onLoaded();
            return;
        }
        ApiService.getUserApi(context).getMe().subscribe(new RxSubscriber<BaseResult<User>>() {
            @Override
            public void onNext(BaseResult<User> result) {
                if (result != null && result.getData() != null) {
                    LocalConfig.getInstance(context).setUser(result.getData());
                }
                callback.onLoaded();
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                callback.onLoaded();
            }
        });
    }

    public static void load(Context context, DataLoaderCallback callback) {
        refreshUser(context, callback);
    }

    public static boolean isHighlightedRole(int role) {
        return role > ROLE_NORMAL;
    }

    public static int getRoleColor(int role) {
        return isHighlightedRole(role) ? HIGHLIGHT_COLOR : NORMAL_COLOR;
    }

    public static boolean isBanned(int role) {
        return role <= ROLE_BANNED;
    }
}
