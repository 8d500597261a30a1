package com.cytavel.evvivio.module.notification.data;

import android.content.Context;

import com.cytavel.evvivio.bean.notification.PushSetting;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * Hands the push settings of an answer to onSettingLoaded; a failure or an answer without data is
 * only logged.
 */
public abstract class PushSettingSubscriber extends RxSubscriber<BaseResult<PushSetting>> {

    protected final Context context;

    public PushSettingSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSettingLoaded(PushSetting pushSetting);

    @Override
    public void onNext(BaseResult<PushSetting> result) {
        if (result != null && result.getData() != null) {
            onSettingLoaded(result.getData());
        }
    }

    @Override
    protected void onFailure(int httpCode, int errorCode, String message) {
        Logger.log(message);
    }
}
