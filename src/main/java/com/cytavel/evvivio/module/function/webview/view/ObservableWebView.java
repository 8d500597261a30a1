/*
 * WebView layer that reports scroll changes to a single listener and exposes the vertical scroll
 * offset as a readable and writable scrollTop, as the ContentHeightProvider and ScrollObservable
 * contracts require. Setting a new scroll listener replaces the previous one, and null stops
 * notifications.
 */
package com.cytavel.evvivio.module.function.webview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.evvivio.view.b.ContentHeightProvider;
import com.cytavel.evvivio.view.b.OnContentChangedListener;
import com.cytavel.evvivio.view.b.ScrollObservable;

public class ObservableWebView extends BaseWebView implements ContentHeightProvider, ScrollObservable {

    private OnScrollChangedListener scrollListener;

    private OnContentChangedListener contentListener;

    public ObservableWebView(final Context context) {
        super(context);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // Runs after the WebView's own handling, so the listener gets the position already
        // applied; the old offsets are not passed on.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(scrollX, scrollY);
        }
    }

    @Deprecated
    public void setOnContentChangedListener(final OnContentChangedListener contentListener) {
        this.contentListener = contentListener;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return scrollListener;
    }

    @Override
    public void setOnScrollChangedListener(final OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * scrollTop is the WebView's vertical scroll offset in pixels.
     */
    @Override
    public int getScrollTop() {
        return getScrollY();
    }

    /**
     * Scroll WebView to specified scrollTop
     *
     * @param scrollTop new scrollTop
     */
    @Override
    public void setScrollTop(final int scrollTop) {
        // Keeps the current horizontal offset, so only the vertical position changes.
        scrollTo(getScrollX(), scrollTop);
    }
}
