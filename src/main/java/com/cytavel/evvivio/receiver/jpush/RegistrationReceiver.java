/*
 * Reacts to a broadcast by reading the current JPush registration ID and, when one exists, saving
 * it locally and uploading it to the push service. The upload result is only logged: success at
 * info level, failure with the reported error message.
 */
package com.cytavel.evvivio.receiver.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

public class RegistrationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String registrationId = JPushInterface.getRegistrationID(context);
        if (!TextUtils.isEmpty(registrationId)) {
            // commit writes the preferences synchronously before the upload starts; the ID is
            // stored and uploaded again on every broadcast, with no check against the saved value.
            context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                    .putString("registration_id", registrationId).commit();
            ApiService.getPushService(context).uploadRegistrationId(registrationId).subscribe(new RxSubscriber() {
                @Override
                public void onNext(Object o) {
                    onRegistered((BaseResult) o);
                }

                @Override
                protected void onFailure(int httpCode, int errorCode, String errorMessage) {
                    Logger.error(errorMessage);
                }

                public void onRegistered(BaseResult result) {
                    Logger.info("push registration id success");
                }
            });
        }
    }
}
