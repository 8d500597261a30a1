/*
 * Asks the server for a newer app version on a worker thread and hands the result to the subclass.
 * run sends generation, gender and a fixed channel, then compares the returned supported and
 * current versions with the installed one. onUpgradeCheckOver is called once per check, with null
 * on failure or on an empty reply.
 */
package com.cytavel.evvivio.update.task;

import android.content.Context;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.network.base.RequestFactory;
import com.cytavel.evvivio.update.net.Upgrade;
import com.cytavel.evvivio.update.net.UpgradeRequest;
import com.cytavel.evvivio.update.utils.ManifestUtil;
import com.cytavel.evvivio.util.Preferences;
import com.cytavel.evvivio.util.UserInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class UpgradeThread extends Thread {
    private Context mContext;
    public UpgradeThread(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        super.run();

        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = UserInfo.getInstance(mContext);
        // A missing UserInfo sends empty strings for generation and gender rather than leaving the
        // keys out.
        params.put("generation", userInfo == null ? "" : userInfo.getGeneration() + "");
        params.put("gender", userInfo == null ? "" : userInfo.getGender() + "");
        params.put("channel", "android_release");

        // The Callback form is asynchronous, so run returns once the request is handed off, and
        // the result arrives later in success or failure.
        RequestFactory.create(mContext, UpgradeRequest.class).upGradeReuqest(params, new Callback<ApiObject<Upgrade>>() {
            @Override
            public void success(ApiObject<Upgrade> upgradeApiObject, Response response) {
                if (upgradeApiObject == null) {
                    onUpgradeCheckOver(null);
                } else if (upgradeApiObject.getData() == null) {
                    onUpgradeCheckOver(null);
                } else {
                    Upgrade upgrade = upgradeApiObject.getData();
                    int versionCode = ManifestUtil.getVersionName(mContext);
                    // A supported version above the installed one makes the update mandatory. For
                    // example, installed 10 and supported 11 force an update whatever the current
                    // version is.
                    if (upgrade.getSupported_version() > versionCode) {
                        upgrade.setMastUpdate(true);
                        upgrade.setIsUpdate(true);
                        onUpgradeCheckOver(upgrade);
                    } else if (upgrade.getCurrent_version() > versionCode) {
                        // When a newer current version differs from the one last stored, the
                        // user's earlier never-upgrade choice is cleared. For example, installed
                        // 10, current 12 and stored 11 reset the flag and store 12, while a later
                        // check that again returns 12 leaves the choice alone.
                        if (upgrade.getCurrent_version() != Preferences.getInstance(mContext).get("last_upgrade_version", int.class)) {
                            Preferences.getInstance(mContext).put("chose_never_upgrade", false);
                            Preferences.getInstance(mContext).put("last_upgrade_version", upgrade.getCurrent_version());
                        }
                        upgrade.setIsUpdate(true);
                        onUpgradeCheckOver(upgrade);
                    } else {
                        // Already up to date: the object is still passed on, but neither update
                        // flag is set here.
                        onUpgradeCheckOver(upgrade);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onUpgradeCheckOver(null);
            }
        });
    }

    protected abstract void onUpgradeCheckOver(Upgrade update);

}
