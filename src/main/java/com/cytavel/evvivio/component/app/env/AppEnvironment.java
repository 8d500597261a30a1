package com.cytavel.evvivio.component.app.env;

import android.app.Application;

/**
 * Process-wide environment, set once by AppDelegate.onCreate before anything else is initialised.
 * sandbox tells the code that picks between product and sandbox hosts (for example the puyin editor
 * page in CommandpWebActivity) which one to use.
 */
public class AppEnvironment {

    public static boolean sandbox;

    public static void init(Application app, boolean isSandbox) {
        sandbox = isSandbox;
    }
}
