/*
 * A NoScrollListView that takes every touch for itself and then does not consume it, so its rows
 * never receive touches.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoHandleScrollListView extends NoScrollListView{

	public static final String TAG2 = NoHandleScrollListView.class.getSimpleName();
	
	public NoHandleScrollListView(Context context) {
		super(context);
	}
	
	public NoHandleScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NoHandleScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting everything, including the down event, keeps touches from reaching the list
		// items.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consuming the down event hands the gesture back to the parent.
		boolean res = false;
		
		return res;
	}
}
