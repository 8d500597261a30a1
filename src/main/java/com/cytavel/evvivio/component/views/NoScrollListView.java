/*
 * A ListView that measures to its full content height instead of scrolling, so it can sit inside a
 * scrolling parent.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public static final String TAG = NoScrollListView.class.getSimpleName();

	public NoScrollListView(Context context) {
		super(context);
	}
	
	public NoScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {			
	    // Integer.MAX_VALUE >> 2 gives an effectively unbounded height while staying out of the
	    // mode bits of the spec.
	    int expandSpec = MeasureSpec.makeMeasureSpec(
	            Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
