/*
 * Runs the app's own start-up through Tinker's ApplicationLike delegate. When the base context
 * attaches, it installs MultiDex, hands the Application to TinkerAppHolder, sets up the Tinker
 * helper and logger, and installs the patch. onCreate then sets up the app environment, data
 * manager, core and deferred initialisation, and the injector, logging wall-clock timestamps
 * around those steps.
 */
package com.cytavel.evvivio.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import android.support.multidex.MultiDex;
import com.cytavel.evvivio.component.app.env.AppEnvironment;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.init.AppInitializer;
import com.cytavel.evvivio.module.armyKnife.ArmyKnifeInjector;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import tinker.sample.android.log.TinkerLogImpl;
import tinker.sample.android.util.TinkerAppHolder;
import tinker.sample.android.util.TinkerHelper;

public class AppDelegate extends DefaultApplicationLike {

    public AppDelegate(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed first so classes in secondary dex files can load during the steps
        // below.
        MultiDex.install(base);
        TinkerAppHolder.application = getApplication();
        TinkerAppHolder.appContext = getApplication();
        TinkerHelper.init(this);
        TinkerHelper.prepare();
        TinkerHelper.setDebugMode(true);
        TinkerInstaller.setLogIml(new TinkerLogImpl());
        TinkerHelper.installPatch(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onCreate() {
        // The environment and the data manager's context are set before AppInitializer runs.
        AppEnvironment.init(getApplication(), false);
        DataManager.sharedManager().setContext(getApplication());
        Logger.info("TimeTest", "AppDelegate onCreate start________________ " + System.currentTimeMillis());
        AppInitializer.initCore(getApplication());
        // Core initialisation is called before deferred initialisation, both on the Application
        // object.
        AppInitializer.initDeferred(getApplication());
        Logger.info("TimeTest", "ArmyKnife.inject... " + System.currentTimeMillis());
        ArmyKnifeInjector.inject(getApplication());
        Logger.info("TimeTest", "AppDelegate onCreate end________________ " + System.currentTimeMillis());
    }
}
