package com.cytavel.evvivio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service of the home screen; module.homepage.MainActivity (and the older root
 * MainActivity) stop it in onDestroy. It offers no binding.
 */
public class HeartbeatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
