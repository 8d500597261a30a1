/*
 * A button that scrolls a RecyclerView back to its first item when tapped, and shows itself only
 * while the list is scrolled upward far from the top. setRecycleView must be called first. It
 * makes the button its own click listener and adds a scroll listener that caches the layout
 * manager and a child count on the first scroll, then sets visibility on every scroll.
 */
package com.cytavel.evvivio.module.base.ptrlist.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.cytavel.evvivio.module.base.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BackToTopButton extends Button implements View.OnClickListener {
    private RecyclerView recyclerView;
    private int lastVisiblePosition;
    private RecyclerView.LayoutManager layoutManager;
    private int itemCount;

    public BackToTopButton(Context context) {
        super(context);
        applyBackground();
    }

    public BackToTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    public BackToTopButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackground();
    }

    private void applyBackground() {
        setBackgroundResource(R.drawable.btn_sticky_to_top);
    }

    public void setRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager == null) {
                    layoutManager = recyclerView.getLayoutManager();
                    // Taken once, on the first scroll: the number of child views the layout
                    // manager holds at that moment, which stays the threshold from then on.
                    itemCount = layoutManager.getChildCount();
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }

                // Shown only while scrolling up (dy < 0) past twice that count. With 8 children on
                // the first scroll, it appears once the last visible position exceeds 16, and it
                // hides on any downward scroll.
                setVisibility(dy < 0 && lastVisiblePosition > itemCount * 2 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v == this) {
            // Posting queues the scroll on the view's message queue instead of running it inside
            // the click dispatch.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }
}
