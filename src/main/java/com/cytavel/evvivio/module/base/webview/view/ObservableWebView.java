/*
 * Adds scroll observation to BaseWebView: after the superclass handles each scroll change, the new
 * left and top offsets are passed to the single registered OnScrollChangedListener. The vertical
 * offset is also offered as a scroll-top get/set pair, so callers can read or move the page
 * position through the ScrollAware interface.
 */
package com.cytavel.evvivio.module.base.webview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.evvivio.component.views.interfaces.ScrollObservable;
import com.cytavel.evvivio.component.views.interfaces.ScrollAware;
import com.cytavel.evvivio.component.views.interfaces.ContentChangedListener;

public class ObservableWebView extends BaseWebView implements ScrollObservable, ScrollAware {

    private OnScrollChangedListener scrollListener;
    private ContentChangedListener contentListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // The old offsets are not passed on; listeners see only the new position.
            scrollListener.onScrollChanged(l, t);
        }
    }

    @Deprecated
    public void setOnContentChangedListener(ContentChangedListener contentListener) {
        this.contentListener = contentListener;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return scrollListener;
    }

    @Override
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.scrollListener = onScrollChangedListener;
    }

    @Override
    public int getScrollTop() {
        return getScrollY();
    }

    @Override
    public void setScrollTop(int scrollTop) {
        // Keeps the current horizontal offset, so only the vertical position changes.
        scrollTo(getScrollX(), scrollTop);
    }
}
