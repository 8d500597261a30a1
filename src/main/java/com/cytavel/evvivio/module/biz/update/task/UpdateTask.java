/*
 * Asks the server whether an update exists, sending the stored generation and gender with a fixed
 * channel, then compares the reply with the installed version. A supported_version above it marks
 * a forced update, and otherwise a current_version above it marks a suggested one. A network
 * failure or an empty data field goes to onUpdateFailed. An unmarked reply reaches onUpdateSuccess
 * only if its isUpdate flag is already set.
 */
package com.cytavel.evvivio.module.biz.update.task;

import android.content.Context;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.Upgrade;
import com.cytavel.evvivio.module.biz.update.utils.ManifestUtil;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新检测Task
 */

public class UpdateTask {


    /**
     * onUpdateSuccess receives only replies whose isUpdate is true; every other outcome goes to
     * onUpdateFailed.
     */
    public interface UpdateCallback {
        void onUpdateSuccess(Upgrade response);

        void onUpdateFailed();
    }

    public static void check(final Context context, final UpdateCallback callback) {
        // With a null argument it returns silently, and no callback ever fires.
        if (context == null || callback == null) {
            return;
        }
        Map<String, String> requestConfig = new HashMap<>();
        ConfigImpl config = ConfigImpl.getInstance(context);
        // A missing config sends empty strings rather than leaving the keys out.
        requestConfig.put("generation", config == null ? "" : (config.getGeneration() + ""));
        requestConfig.put("gender", config == null ? "" : (config.getGender() + ""));
        requestConfig.put("channel", "android_release");
        ApiService.getInstance(context).checkUpgrade(requestConfig).subscribe(new RxSubscriber<BaseResult<Upgrade>>() {
            @Override
            protected void onFailure(int status, int errCode, String errMessage) {
                onUpgradeCheckOver(null);
            }

            @Override
            public void onNext(BaseResult<Upgrade> baseResult) {
                if (baseResult.getData() == null) {
                    onUpgradeCheckOver(null);
                } else {
                    Upgrade response = baseResult.getData();
                    // Versions are compared as ints. With an installed version of 5: supported 6
                    // gives a forced update, supported 4 with current 7 gives a suggested update,
                    // and both at or below 5 gives neither.
                    int versionName = ManifestUtil.getVersionName(context);
                    // The forced check comes first, so it wins when both thresholds are exceeded.
                    if (response.getSupported_version() > versionName) {//强制更新
                        response.setMastUpdate(true);
                        response.setIsUpdate(true);
                        onUpgradeCheckOver(response);
                    } else if (response.getCurrent_version() > versionName) {//建议更新
                        // The notified flag is reset only when the suggested version differs from
                        // the stored one, and it stays as it is when the server repeats that
                        // version.
                        if (response.getCurrent_version() != LocalConfig.getInstance(context).getCurrentVersion()) {
                            //说明有了新版本
                            LocalConfig.getInstance(context).setUpdateNotified(false);
                            LocalConfig.getInstance(context).saveLong(response.getCurrent_version());
                        }
                        response.setIsUpdate(true);
                        onUpgradeCheckOver(response);
                    } else {
                        onUpgradeCheckOver(response);
                    }
                }
            }

            private void onUpgradeCheckOver(Upgrade response) {
                if (response != null && response.isUpdate()) callback.onUpdateSuccess(response);
                else {
                    onUpdateFailed();
                }
            }

            private void onUpdateFailed(){
                callback.onUpdateFailed();
            }

        });
    }

}
