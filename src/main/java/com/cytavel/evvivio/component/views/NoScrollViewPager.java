/*
 * A ViewPager whose paging can be switched off with setScrollEnable. The switch is sampled at each
 * down event. A gesture that starts while paging is disabled blocks scrollTo until the gesture
 * ends with up or cancel, and while paging is disabled touch events are consumed without reaching
 * the pager's own handling.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager{

	public NoScrollViewPager(Context context) {
		super(context);
	}
	
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** Whether scroll of the viewpager is enabled. */
	private boolean scrollEnabled = true;
	
	/** Whether scroll of the viewpager is allowed. */
	private boolean scrollAllowed = true;
	
	public void setScrollEnable(boolean bool) {
		this.scrollEnabled = bool;
	}

	@Override
	public void scrollTo(int x, int y) {
		if (scrollAllowed) {
			super.scrollTo(x, y);
		}		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// The block is set only at the start of a gesture, so toggling the switch in the
				// middle of a gesture does not change scrollTo for that gesture.
				if (scrollEnabled == false) {
					this.scrollAllowed = false;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (scrollAllowed == false) {
					this.scrollAllowed = true;
				}
				break;
			}
			default: break;
		}
		
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consuming events while disabled keeps the pager from dragging pages.
		if (scrollEnabled == false) 
			return true;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// An IllegalArgumentException from the pager's interception is logged and treated as no
		// interception.
		try {
			ret = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
}
