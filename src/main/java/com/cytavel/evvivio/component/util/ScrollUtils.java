package com.cytavel.evvivio.component.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * Keeps input fields visible above the soft keyboard.
 */
public class ScrollUtils {

    /**
     * Lets the activity's window shrink when the keyboard opens instead of covering the content.
     */
    public static void attach(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Like attach, and each time the scroll view is laid out smaller (the keyboard opened) it
     * scrolls to the bottom, where the input sits.
     */
    public static void adjustForKeyboard(Activity activity, final ScrollView scrollView) {
        attach(activity);
        if (scrollView == null) {
            return;
        }
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                int height = scrollView.getHeight();
                if (lastHeight != 0 && height < lastHeight) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                lastHeight = height;
            }
        });
    }
}
