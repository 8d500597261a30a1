package com.cytavel.evvivio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;

/**
 * 启动页面. The launcher: on the first run (the user has told the app neither their data nor their
 * gender and generation yet) it opens the tour, which leads on to the onboarding screens; later
 * runs go straight to the home screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFirstRun()) {
            startActivity(TourActivity.createIntent(this));
        } else {
            startActivity(new Intent(this, com.cytavel.evvivio.module.homepage.MainActivity.class));
        }
        finish();
    }

    /**
     * UserDataCollectionActivity marks the data as collected, UserTypeSelectActivity saves the
     * identity; either one ends the first run.
     */
    private boolean isFirstRun() {
        return !LocalConfig.getInstance(this).isUserDataCollected() && ConfigImpl.load(this) == null;
    }
}
