/*
 * Scroll view whose height is capped at 221 dp on every measure pass, so it wraps short content
 * and scrolls once the content is taller.
 */
package com.cytavel.evvivio.module.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.cytavel.evvivio.component.util.DensityUtil;

public class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = DensityUtil.dpToPx(221.0F);
        // AT_MOST replaces the parent's height spec entirely, so a larger or exact parent height
        // is ignored.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
