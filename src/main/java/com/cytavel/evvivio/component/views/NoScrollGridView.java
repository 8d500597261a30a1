/*
 * A three-column GridView that measures tall enough to show all of its rows, so it can sit inside
 * a scrolling parent without scrolling itself.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public static final String TAG = NoScrollGridView.class.getSimpleName();

	public NoScrollGridView(Context context) {
		super(context);
		this.configureColumns();
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.configureColumns();
	}
	
	private void configureColumns() {
		// Every constructor path reaches this method, so the column count is always three.
		this.setNumColumns(3);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {			
	    // AT_MOST with a very large size lets the grid take its full content height. Shifting by 2
	    // keeps that size clear of the two bits MeasureSpec uses for the mode.
	    int expandSpec = MeasureSpec.makeMeasureSpec(
	            Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
