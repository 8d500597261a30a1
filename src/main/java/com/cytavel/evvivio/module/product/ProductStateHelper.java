package com.cytavel.evvivio.module.product;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Product pages in the background give up their views when asked to (EventMessage 20); such a page
 * is rebuilt when the user comes back to it.
 */
class ProductStateHelper {

    private static final Set<Activity> released = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * Only a page that is not in front and still has its views gives them up.
     */
    static boolean shouldRelease(Activity activity) {
        return !activity.hasWindowFocus() && !released.contains(activity);
    }

    static void markReleased(Activity activity) {
        released.add(activity);
    }

    /**
     * True once for a page that gave up its views.
     */
    static boolean shouldRecreate(Activity activity) {
        return released.remove(activity);
    }
}
