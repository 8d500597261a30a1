package com.cytavel.evvivio.module.base.ptrlist.view;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator laid over a list until its adapter first reports a change (the first page
 * has been delivered); then it is hidden for good. It takes no touches, so the views under it
 * stay usable.
 */
public class DefaultPlaceholder implements ListViewProvider {

    private FrameLayout view;

    @Override
    public void attachTo(RecyclerView recyclerView) {
        view = new FrameLayout(recyclerView.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(recyclerView.getContext());
        view.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    hide(adapter, this);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    hide(adapter, this);
                }
            });
        }
    }

    private void hide(RecyclerView.Adapter adapter, RecyclerView.AdapterDataObserver observer) {
        view.setVisibility(View.GONE);
        adapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public View getView() {
        return view;
    }
}
