package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.cytavel.evvivio.component.views.interfaces.ContentChangedListener;
import com.cytavel.evvivio.component.views.interfaces.ScrollAware;
import com.cytavel.evvivio.component.views.interfaces.ScrollObservable;

import java.util.ArrayList;

/**
 * Grid counterpart of ObservableListView. It estimates scroll position and content height from the
 * first visible item and keeps at most one header.
 */
public class ObsverableHeanderGridView extends HeaderGridView implements
		ScrollObservable, ScrollAware {
	public static final String TAG = ObservableListView.class.getSimpleName();

	/** The listener that receives notifications when this view is scrolled. */
	private OnScrollChangedListener scrollListener;

	/**
	 * The listener that receives notifications when this view is observed that
	 * the views' content is changed.
	 */
	private ContentChangedListener contentListener;

	public ObsverableHeanderGridView(Context context) {
		super(context);
	}

	public ObsverableHeanderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObsverableHeanderGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null && getChildCount() > 0) {
			// The listener gets the getScrollTop() estimate instead of t, and nothing is reported
			// while there are no children.
			scrollListener.onScrollChanged(l, getScrollTop());
		}
	}

	/**
	 * Estimates the total height of current grid, two items per row.
	 * 
	 * @return The total height of current list, which is the height of all
	 *         items.
	 */
	public int getContentHeight() {
		int height = 0;

		if (getFirstVisibleChild() != null) {
			// An odd item count is rounded up to whole rows of two. Example: 7 items 180 px tall
			// become 8 / 2 = 4 rows, 720 px.
			int totalCount = getAdapter().getCount() - getHeaderViewCount();
			if (totalCount % 2 == 1) {
				totalCount += 1;
			}
			// use the height of the first visible item to estimate
			// the total height of all rows.
			height = getFirstVisibleChild().getMeasuredHeight()
					* Math.max(0, totalCount / 2);
		}
		return height;
	}

	/**
	 * The listener must not be null, since it is called at once.
	 */
	public void setOnContentChangedListener(ContentChangedListener listener) {
		contentListener = listener;
		// notify the initial state of the content
		listener.onContentChanged();

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, so it stays registered on only
		// one.
		if (super.getAdapter() != null) {
			super.getAdapter().unregisterDataSetObserver(dataObserver);
		}
		if (Build.VERSION.SDK_INT < 19 && adapter != null) {

		}
		super.setAdapter(adapter);
		// Registered on the adapter the grid holds after the call, so the next setAdapter
		// unregisters the same object.
		if (super.getAdapter() != null) {
			super.getAdapter().registerDataSetObserver(dataObserver);
		}

	}

	public OnScrollChangedListener getOnScrollChangedListener() {
		return scrollListener;
	}

	@Override
	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
		if (listener != null) {
			// notify the initial state of the scroll
			listener.onScrollChanged(0, getScrollTop());
		}
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		// Only the first header is added; later calls are ignored without error. headerViews
		// therefore holds at most one view.
		if (headerViews.size() < 1) {
			super.addHeaderView(v, data, isSelectable);
			headerViews.add(v);
			measureHeaderView(v);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// This holds the width MeasureSpec, used as the parent spec when measuring the header.
		this.measuredWidth = widthMeasureSpec;
		for (View h : headerViews) {
			measureHeaderView(h);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (contentListener != null) {
			contentListener.onContentChanged();
		}
	}

	private class AdapterDataObserver extends DataSetObserver implements
			Runnable {
		@Override
		public void onChanged() {
			super.onChanged();
			// Posted, so the listener runs later on the UI thread rather than inside the adapter's
			// notify call.
			post(this);
		}

		@Override
		public void run() {
			if (contentListener != null) {
				contentListener.onContentChanged();
			}
		}
	}

	@Override
	public int getScrollTop() {
		int distance = 0;
		if (getChildCount() > 0) {
			// Sums the first child's scroll past the top padding, the first visible item's height
			// for each row of two non-header positions above it, and the height of each header above it.
			distance = getPaddingTop() - getChildAt(0).getTop();
			if (getFirstVisibleChild() != null) {
				distance += getFirstVisibleChild().getMeasuredHeight()
						* (Math.max(0, getFirstVisiblePosition()
								- getHeaderViewCount()) / 2);
			}
			for (int i = 0; i != headerViews.size()
					&& i < getFirstVisiblePosition(); ++i) {
				distance += headerViews.get(i).getMeasuredHeight();
			}
		}
		return distance;
	}

	@Override
	public void setScrollTop(int scrollTop) {
		// The header height is consumed first, then whole rows of two items. The remainder becomes a
		// negative top offset, and the move is requested with a duration of 0.
		int remaining = scrollTop;
		for (int i = 0; i < getHeaderViewCount(); ++i) {
			final int h = headerViews.get(i).getMeasuredHeight();
			if (remaining <= h) {
				smoothScrollToPositionFromTop(i, -remaining, 0);
				return;
			}
			remaining -= h;
		}
		if (getFirstVisibleChild() != null) {
			final int h = getFirstVisibleChild().getMeasuredHeight();
			int position = getHeaderViewCount();
			while (remaining > h) {
				remaining -= h;
				position += 2;
			}
			smoothScrollToPositionFromTop(position, -remaining, 0);
		}
	}

	/**
	 * Get the {@link View} of the first visible child after the headers.
	 * 
	 * @return The first visible {@link View} after the headers
	 */
	private View getFirstVisibleChild() {
		// Skips headers still on screen. It may be null when fewer children exist.
		return getChildAt(Math.max(0,
				getHeaderViewCount() - getFirstVisiblePosition()));
	}

	/**
	 * @param view
	 *            measure the size of passed view
	 */
	private void measureHeaderView(View view) {
		// Skipped until the first onMeasure stores a width spec. The header's layout params must
		// be FrameLayout.LayoutParams or the cast throws. A positive height is used exactly; other
		// heights are unbounded.
		if (measuredWidth != 0) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			if (lp == null) {
				lp = (android.widget.FrameLayout.LayoutParams) generateDefaultLayoutParams();
			}

			final int childWidthSpec = ViewGroup.getChildMeasureSpec(
					measuredWidth, getPaddingLeft() + getPaddingRight(),
					lp.width);
			final int lpHeight = lp.height;
			final int childHeightSpec = (lpHeight > 0) ? MeasureSpec
					.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY) : MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(childWidthSpec, childHeightSpec);
		}
	}

	/** Observes generic change of the data of or the views in content. */
	private final AdapterDataObserver dataObserver = new AdapterDataObserver();

	/** Headers of this content */
	private ArrayList<View> headerViews = new ArrayList<View>();

	/** The width of this content that has been measured. */
	private int measuredWidth;
}
