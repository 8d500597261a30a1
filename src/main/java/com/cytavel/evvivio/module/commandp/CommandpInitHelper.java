package com.cytavel.evvivio.module.commandp;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cytavel.evvivio.component.util.NetworkUtils;

/**
 * Sets up the print editor's screen: without a network the page can't load, and the text panel
 * follows the soft keyboard (its height is what the window loses at the bottom).
 */
public class CommandpInitHelper {

    public interface WebLoadListener {
        void onWebLoadFailed();

        void onEditPanelOpened(int keyboardHeight);

        void onEditPanelClosed(int keyboardHeight);
    }

    public static void init(Activity activity, final WebLoadListener listener) {
        if (!NetworkUtils.isConnected(activity)) {
            listener.onWebLoadFailed();
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int shownHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = root.getHeight() - visible.bottom;
                if (keyboardHeight > root.getHeight() / 4 && shownHeight == 0) {
                    shownHeight = keyboardHeight;
                    listener.onEditPanelOpened(keyboardHeight);
                } else if (keyboardHeight <= root.getHeight() / 4 && shownHeight != 0) {
                    listener.onEditPanelClosed(shownHeight);
                    shownHeight = 0;
                }
            }
        });
    }
}
