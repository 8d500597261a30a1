package com.cytavel.evvivio.module.base.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.base.ptrlist.view.TripleDotLoadingView;

/**
 * Makes the page loading indicator (three animated dots) and places it over a page.
 */
public class LoadingViewFactory {

    private static final LoadingViewFactory instance = new LoadingViewFactory();

    public static LoadingViewFactory getInstance() {
        return instance;
    }

    /**
     * A running loading indicator added on top of the parent, filling it with the dots centred.
     * The caller hides it when the page has loaded.
     */
    public View createLoadingView(Context context, ViewGroup parent) {
        FrameLayout container = new FrameLayout(context);
        container.setClickable(true);
        TripleDotLoadingView dots = new TripleDotLoadingView(context);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(60f), DensityUtil.dpToPx(20f));
        dotParams.gravity = android.view.Gravity.CENTER;
        container.addView(dots, dotParams);
        if (parent != null) {
            parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dots.start();
        return container;
    }
}
