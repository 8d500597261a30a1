/*
 * Stand-in for the Tinker sample app's holder of the application (never published to a
 * registry). AppDelegate fills both fields when its base context is attached.
 */
package tinker.sample.android.util;

import android.app.Application;
import android.content.Context;

public class TinkerAppHolder {
    public static Application application;
    public static Context appContext;
}
