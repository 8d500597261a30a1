/*
 * Pager whose touch interception can be forced by an optional listener, which is asked with the
 * current page index and the event. When the listener is absent or says no, the base pager decides
 * as usual. An exception thrown while deciding is printed and counts as no interception.
 */
package com.cytavel.evvivio.module.product.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptViewPager extends ViewPager{
    public InterceptViewPager(Context context) {
        super(context);
    }

    public InterceptViewPager(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    /**
     * Optional, and null until setIntercept is called. While null, only the base pager decides
     * interception.
     */
    TouchInterceptListener interceptListener;

    public interface TouchInterceptListener{
        boolean shouldIntercept(int currentPage, MotionEvent event);
    }

    public void setIntercept(TouchInterceptListener listener){
        this.interceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        try {
            // A true answer takes the gesture away from child views, so this pager receives the
            // rest of the gesture.
            if (interceptListener != null && interceptListener.shouldIntercept(getCurrentItem(), event)){
                intercept = true;
            } else {
                intercept = super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intercept;
    }

   @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // If the base handler throws IllegalArgumentException, the event is reported as not
            // handled (false) and nothing is logged.
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        }
        return result;
    }
}
