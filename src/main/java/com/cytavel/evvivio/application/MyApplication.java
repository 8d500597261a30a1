package com.cytavel.evvivio.application;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Entry point of the app. Tinker creates AppDelegate from the class name string given here, so
 * that string must follow any rename.
 */
public class MyApplication extends TinkerApplication {

    public MyApplication() {
        // The arguments are the tinker flags, the delegate class name, the loader class name, and
        // load verification turned off.
        super(7, "com.cytavel.evvivio.application.AppDelegate",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
