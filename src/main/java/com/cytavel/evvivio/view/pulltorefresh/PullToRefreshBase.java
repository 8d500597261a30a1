/*
 * Stacks a header strip, the subclass's content view and a footer strip vertically, with both
 * strips hidden at start. onInterceptTouchEvent takes over a gesture once it moves past the touch
 * slop toward an allowed edge that the subclass reports ready. onTouchEvent then shows the strip
 * and, on release, either starts a refresh through the listener or resets. While refreshing, every
 * touch is swallowed until onRefreshComplete.
 */
package com.cytavel.evvivio.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.cytavel.evvivio.view.pulltorefresh.layout.PullToRefreshHeaderLayout;

/**
 * A view that can be pulled down at its top or up at its end: while pulled, the header (or
 * footer) strip shows; let go past the strip's height, the listener is told and the strip stays
 * until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final PullToRefreshHeaderLayout headerLayout;
    private final PullToRefreshHeaderLayout footerLayout;
    private final int touchSlop;
    /**
     * By default only a pull down at the top is allowed; setMode changes which edges respond, and
     * DISABLED turns both off.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private float downY;
    /** 1 while pulled down at the top, -1 while pulled up at the end, 0 otherwise. */
    private int pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new PullToRefreshHeaderLayout(context);
        footerLayout = new PullToRefreshHeaderLayout(context);
        // Called from the base constructor, so the subclass's own fields are not yet initialised
        // when it runs.
        refreshableView = createRefreshableView(context, attrs);
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public View getFreshHeaderLayout() {
        return headerLayout;
    }

    public View getFreshFooterLayout() {
        return footerLayout;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Resets both flags and hides both strips. Callers must call this after a refresh they were
     * told of, since until then every touch is swallowed.
     */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh every gesture is intercepted, so the content cannot be touched or
        // scrolled.
        if (refreshing) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Downward movement is tested first. With a slop of 16, a drag of +20 px pulls
                // from the start and -20 px pulls from the end, each only if the mode and the edge
                // allow it.
                if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                    pulling = 1;
                } else if (-dy > touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                    pulling = -1;
                }
                break;
            default:
                break;
        }
        // Once pulling is set, the gesture stays intercepted and its remaining events go to
        // onTouchEvent.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || pulling == 0) {
            // Returns true while refreshing, which swallows the event, and false when no pull is
            // active.
            return refreshing;
        }
        PullToRefreshHeaderLayout strip = pulling > 0 ? headerLayout : footerLayout;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                strip.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                // The pull counts only if the finger travelled further than the strip's height
                // from the down point. With a 96 px strip, a release 120 px away refreshes and 80
                // px resets. Without a listener it always resets.
                if (Math.abs(event.getY() - downY) > strip.getHeight() && onRefreshListener != null) {
                    refreshing = true;
                    if (pulling > 0) {
                        onRefreshListener.onPullDownToRefresh(this);
                    } else {
                        onRefreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                break;
            default:
                break;
        }
        return true;
    }
}
