/*
 * A ViewPager that lets an outside TouchInterceptor take a touch gesture away from its children on
 * the current page. It also turns exceptions from the pager's own touch handling into a false
 * result instead of letting them escape.
 */
package com.cytavel.evvivio.module.base.imagepicker.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptViewPager extends ViewPager {
    TouchInterceptor interceptor;

    public InterceptViewPager(Context context) {
        super(context);
    }

    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(TouchInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        try {
            // When the interceptor claims the event for the current page, true is returned without
            // calling super; otherwise the stock paging logic decides.
            intercept = interceptor != null && interceptor.shouldIntercept(getCurrentItem(), ev) ? true : super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touched = false;
        try {
            touched = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        }
        return touched;
    }

    public interface TouchInterceptor {
        boolean shouldIntercept(int position, MotionEvent ev);
    }
}
