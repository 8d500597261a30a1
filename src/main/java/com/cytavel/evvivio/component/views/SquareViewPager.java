/*
 * Measures the pager with its width spec in place of its height spec, so the height always follows
 * the width constraint it is given.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager as tall as it is wide.
 */
public class SquareViewPager extends ViewPager {

    public SquareViewPager(Context context) {
        super(context);
    }

    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is dropped: for example, an exact 360px width spec yields a pager 360px
        // tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
