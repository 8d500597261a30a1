/*
 * Stand-in for the Tingyun APM event tracer (not served by any registry).
 * The APM build plug-in injected these calls into click and touch handlers;
 * the stand-in passes them through and records nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public class NBSEventTrace {
    public static void onClickEvent(View view) {
    }

    public static void onTouchEvent(View view, MotionEvent event) {
    }
}
