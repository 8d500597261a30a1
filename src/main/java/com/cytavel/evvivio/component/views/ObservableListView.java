package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cytavel.evvivio.component.util.ReflectUtil;
import com.cytavel.evvivio.component.views.interfaces.ContentChangedListener;
import com.cytavel.evvivio.component.views.interfaces.ScrollAware;
import com.cytavel.evvivio.component.views.interfaces.ScrollObservable;

import java.util.ArrayList;

/**
 * A ListView that reports an estimated pixel scroll position and content height, assuming every
 * non-header item is as tall as the first visible one.
 */
public class ObservableListView extends ListView implements ScrollObservable, ScrollAware {

	public static final String TAG = ObservableListView.class.getSimpleName();

	/** The listener that receives notifications when this view is scrolled. */
	private OnScrollChangedListener scrollListener;

	/** The listener that receives notifications when this view is observed that the views' content is changed. */
	private ContentChangedListener contentListener;

	public ObservableListView(Context context) {
		super(context);
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The t value does not follow item scrolling in a ListView, so the listener gets the
		// getScrollTop() estimate instead. Nothing is reported while there are no children.
		if (scrollListener != null && getChildCount() > 0) {
			scrollListener.onScrollChanged(l, getScrollTop());
		}
	}

	/**
	 * Estimates the total height of current list.
	 * 
	 * @return The total height of current list, which is the height of all
	 *         items.
	 */
	public int getContentHeight() {
		int height = 0;

		if (getFirstVisibleChild() != null) {
			// Headers and footers are left out of the count. Example: 12 adapter entries with one
			// header and one footer, items 150 px tall: 10 * 150 = 1500.
			final int totalCount = getAdapter().getCount() - this.getHeaderViewsCount() - this.getFooterViewsCount();

			// use the height of the first visible item to estimate
			// the total height of all items in list.
			height = getFirstVisibleChild().getMeasuredHeight() * Math.max(0, totalCount);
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
		// The observer moves from the old adapter to the new one, so it is never registered on two
		// adapters.
		if (super.getAdapter() != null) {
			super.getAdapter().unregisterDataSetObserver(dataObserver);
		}
		// Before API 19, ListView refuses addHeaderView once an adapter is set unless it is a
		// HeaderViewListAdapter. Wrapping here with the view's own, still empty, header and footer
		// lists lets headers be added later. If reflection fails, the error is logged and the
		// adapter is set unwrapped.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && adapter != null && !(adapter instanceof HeaderViewListAdapter)) {
			try {
				final ArrayList headers = (ArrayList) ReflectUtil.getField(ListView.class, "mHeaderViewInfos", this);
				final ArrayList footers = (ArrayList) ReflectUtil.getField(ListView.class, "mFooterViewInfos", this);
				if (headers.size() == 0 && footers.size() == 0) {
					adapter = new HeaderViewListAdapter(headers, footers, adapter);
				}
			} catch (Exception e) {
				Log.e(TAG, "Failed to make hacks on header view", e);
			}
		}
		super.setAdapter(adapter);
		// Registered on the adapter the list holds after the call, which may be a wrapper, so the
		// next setAdapter unregisters the same object.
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
	public void addHeaderView(View view, Object data, boolean isSelectable) {
		super.addHeaderView(view, data, isSelectable);
		// headerViews must mirror the ListView's headers in order, because setScrollTop indexes it
		// up to getHeaderViewsCount(). Measuring now gives the header a height before the next
		// layout.
		headerViews.add(view);
		measureHeaderView(view);
	};

	@Override
	public boolean removeHeaderView(View view) {
		headerViews.remove(view);
		return super.removeHeaderView(view);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// This holds the width MeasureSpec, not a pixel width; it is the parent spec used to
		// measure headers.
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

	private class AdapterDataObserver extends DataSetObserver implements Runnable {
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
			// Sums the first child's scroll past the top padding, one item height per non-header
			// position above, and each header above. Example: one 300 px header, 200 px items,
			// position 3, padding 0, top -50: 50 + 2 * 200 + 300 = 750.
			distance = getPaddingTop() - getChildAt(0).getTop();
			if (getFirstVisibleChild() != null) {
				distance += getFirstVisibleChild().getMeasuredHeight() * Math.max(0, getFirstVisiblePosition() - getHeaderViewsCount());
			}
			for (int i = 0; i != headerViews.size() && i < getFirstVisiblePosition(); ++i) {
				distance += headerViews.get(i).getMeasuredHeight();
			}
		}
		return distance;
	}

	@Override
	public void setScrollTop(int scrollTop) {
		// Inverse of getScrollTop(): header heights are consumed first, then whole item heights.
		// For 750, the header leaves 450, which drops to 250 and 50 as the position goes from 1 to
		// 3, giving setSelectionFromTop(3, -50). Without a visible item, a value past the headers
		// does nothing.
		int remaining = scrollTop;
		for (int i = 0; i < getHeaderViewsCount(); ++i) {
			final int h = headerViews.get(i).getMeasuredHeight();
			if (remaining <= h) {
				setSelectionFromTop(i, -remaining);
				return;
			}
			remaining -= h;
		}
		if (getFirstVisibleChild() != null) {
			final int h = getFirstVisibleChild().getMeasuredHeight();
			int position = getHeaderViewsCount();
			while (remaining > h) {
				remaining -= h;
				position++;
			}
			setSelectionFromTop(position, -remaining);
		}
	}

	/**
	 * Get the {@link View} of the first visible child after the headers.
	 * 
	 * @return The first visible {@link View} after the headers
	 */
	private View getFirstVisibleChild() {
		// Skips headers still on screen. With 2 headers at first visible position 0 this is child
		// 2; once scrolled past them it is child 0. It may be null.
		return getChildAt(Math.max(0, getHeaderViewsCount() - getFirstVisiblePosition()));
	}

	/**
	 * @param view
	 *            measure the size of passed view
	 */
	private void measureHeaderView(View view) {
		// Skipped until the first onMeasure stores a width spec. A positive layout height is used
		// exactly; other heights are measured unbounded.
		if (measuredWidth != 0) {
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
			if (lp == null) {
				lp = (AbsListView.LayoutParams) generateDefaultLayoutParams();
			}

			final int childWidthSpec = ViewGroup.getChildMeasureSpec(measuredWidth, getPaddingLeft() + getPaddingRight(), lp.width);
			final int lpHeight = lp.height;
			final int childHeightSpec = (lpHeight > 0) ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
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
