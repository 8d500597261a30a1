package com.cytavel.evvivio.application;

import com.cytavel.evvivio.component.util.ClickGuard;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

/**
 * The app's own Application under Robolectric (picked by its "Test" name): Robolectric gives the app no native
 * library folder, so Fresco's SoLoader is put in its test mode before the app's start chain runs. Each test is a new
 * process to the app, but the app's own classes stay loaded between tests while Robolectric's clock starts again:
 * the double-tap guard's last tap is cleared as a new process would have it.
 */
public class TestMyApplication extends MyApplication {

    public TestMyApplication() {
        SoLoader.setInTestMode();
        try {
            Field last = ClickGuard.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
