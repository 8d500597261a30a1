package com.cytavel.evvivio.application;

import com.facebook.soloader.SoLoader;

/**
 * The app's own Application under Robolectric (picked by its "Test" name): Robolectric gives the app no native
 * library folder, so Fresco's SoLoader is put in its test mode before the app's start chain runs.
 */
public class TestMyApplication extends MyApplication {

    public TestMyApplication() {
        SoLoader.setInTestMode();
    }
}
