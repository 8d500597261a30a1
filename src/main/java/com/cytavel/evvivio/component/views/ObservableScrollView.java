/*
 * A ScrollView that forwards each scroll change to an optional OnScrollChangedListener and exposes
 * its vertical scroll as a settable scroll top. Scroll top is the plain scrollY, so getScrollTop
 * and setScrollTop map directly onto each other, and setting it keeps the horizontal position. The
 * touch overrides pass straight through to ScrollView.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.cytavel.evvivio.component.views.interfaces.ContentChangedListener;
import com.cytavel.evvivio.component.views.interfaces.ScrollAware;
import com.cytavel.evvivio.component.views.interfaces.ScrollObservable;

public class ObservableScrollView extends ScrollView implements ScrollObservable,ScrollAware{

	/** The listener that receives notifications when this view is scrolled. */
	private OnScrollChangedListener scrollListener;

	/** The listener that receives notifications when this view is observed that the views' content is changed. */
	private ContentChangedListener contentListener;
	
	public ObservableScrollView(Context context){
		super(context);
	}
	
	public ObservableScrollView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public ObservableScrollView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// The listener receives the new left and top scroll positions unchanged.
			scrollListener.onScrollChanged(l, t);
		}
	}

	public int getContentHeight() {
		// No content height estimate is made here, so callers always get 0.
		return 0;
	}

	@Deprecated
	public void setOnContentChangedListener(ContentChangedListener listener) {
		// Stores the listener only, and sends no notification when it is registered.
		this.contentListener = listener;
	}

	public OnScrollChangedListener getOnScrollChangedListener() {
		return scrollListener;
	}

	@Override
	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		// Unlike a scroll change, registering the listener does not send an initial notification.
		this.scrollListener = listener;
	}

	@Override
	public int getScrollTop() {
		return getScrollY();
	}

	@Override
	public void setScrollTop(int scrollTop) {
		// Goes through scrollTo, so ScrollView clamps the value to its scrollable range.
		scrollTo(getScrollX(), scrollTop);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {		
		return super.onTouchEvent(ev);
	}
	
}
