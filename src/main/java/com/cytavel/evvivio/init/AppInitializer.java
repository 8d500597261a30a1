package com.cytavel.evvivio.init;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.evvivio.application.ActivityTracker;
import com.cytavel.evvivio.module.biz.update.UpgradeAndAuxiliaryReceiver;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.homepage.helper.ConfigCallback;
import com.cytavel.evvivio.module.homepage.helper.MessageCallback;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.router.RouterTableAction;
import com.cytavel.evvivio.router.RouterTableNotify;
import com.cytavel.evvivio.router.RouterTablePage;
import com.cytavel.evvivio.router.RouterTableShareApp;
import com.cytavel.evvivio.router.RouterTableShareAppV2;
import com.cytavel.evvivio.router.RouterTableShareUrl;
import com.cytavel.evvivio.router.RouterTableSignIn;
import com.cytavel.www.onesdk.AlibcHelper;
import com.evvivio.android.lib.base.router.BaseRouterTable;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

/**
 * Start-up work of the app, run by AppDelegate.onCreate: initCore holds what the first screen
 * needs (router, stores, image pipeline, activity tracking), initDeferred the outside services.
 * The home screen asks it for the floating tip (fetchConfig) and the launch popup (fetchMessage).
 */
public class AppInitializer {

    public static void initCore(Application app) {
        initRouter();
        LocalConfig.getInstance(app);
        ConfigImpl.getInstance(app);
        Fresco.initialize(app);
        // the first version's screens (activity.*, view.*) show their pictures through Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        app.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static void initDeferred(Application app) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(app);
        AlibcHelper.initSdk(app);
        fetchAppConfig(app);
        // the automatic update check (mode 1); a newer version comes to the home screen as sticky message 4
        app.sendBroadcast(new Intent(app, UpgradeAndAuxiliaryReceiver.class).putExtra("upgrade_mode", 1));
    }

    /**
     * The remote (online) configuration: tab titles, feature switches and the other AppConfig keys.
     */
    private static void fetchAppConfig(Application app) {
        ApiService.getConfigService(app).getAppConfig().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                AppConfig.update(((BaseResult<Map<String, String>>) o).getData());
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                Logger.logError(message);
            }
        });
    }

    /**
     * Router never sets a table itself: the shared router gets one here, and every app table is
     * registered on it with the same login check.
     */
    private static void initRouter() {
        Router.getInstance().setRouterTable(new BaseRouterTable());
        RouterTablePage.RouterTablePageCallback callback = new RouterTablePage.RouterTablePageCallback() {

            /**
             * A route asking for login (login=true) while nobody is logged in opens the login
             * screen instead; the route is kept under key_to_uri and LoginActivity follows it
             * after a successful login.
             */
            @Override
            public boolean needLogin(Context context, Uri uri) {
                if ("true".equals(uri.getQueryParameter("login")) && !LocalConfig.getInstance(context).isLoggedIn()) {
                    Router.setCache("key_to_uri", uri);
                    Router.login(context);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onStartActivity(Context context, Uri uri, Intent intent) {
                return true;
            }
        };
        Router.register(new RouterTablePage(callback));
        Router.register(new RouterTableAction(callback));
        Router.register(new RouterTableNotify(callback));
        Router.register(new RouterTableShareApp(callback));
        Router.register(new RouterTableShareAppV2(callback));
        Router.register(new RouterTableShareUrl(callback));
        Router.register(new RouterTableSignIn(callback));
    }

    /**
     * Hands the floating tip's two texts to the callback when the server has a tip; without one
     * (or on failure) nothing is called.
     */
    public static void fetchConfig(Context context, final ConfigCallback callback) {
        ApiService.getConfigService(context).getFloatingTip().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                String[] texts = ((BaseResult<String[]>) o).getData();
                if (texts != null && texts.length >= 2) {
                    callback.onConfig(texts);
                }
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
            }
        });
    }

    /**
     * Hands the launch popup's message to the callback when the server has one; without one (or on
     * failure) nothing is called.
     */
    public static void fetchMessage(Context context, final MessageCallback callback) {
        ApiService.getConfigService(context).getLaunchMessage().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                String message = ((BaseResult<String>) o).getData();
                if (!TextUtils.isEmpty(message)) {
                    callback.onMessage(message);
                }
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
            }
        });
    }
}
