/*
 * List layout for dialogs that starts with state flag 16 set and the pager reset to its first
 * page. While flag 16 is set, the pull gesture is refused, and autoRefresh calls onFirstLoad
 * before requesting data directly. Flag 256, set by refreshForce, also requests data directly. The
 * DialogListHandler callbacks clear both flags when data or an error arrives, calling onRetry when
 * flag 16 is cleared. Subclasses supply onFirstLoad and onRetry.
 */
package com.cytavel.evvivio.module.function.ptrlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.module.ptr.PtrHandler;
import com.cytavel.evvivio.module.ptr.adapter.ListAdapter;
import com.cytavel.evvivio.module.ptr.adapter.ListItem;
import com.cytavel.evvivio.module.ptr.view.PtrDataCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 专门为Dialog设计的一个列表。
 */

public abstract class DialogBaseListLayout<T> extends BaseListLayout<T> {

    public DialogBaseListLayout(Context context) {
        super(context);
    }

    public DialogBaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogBaseListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setIdleState();
    }

    @Override
    public void autoRefresh() {
        // The pager is returned to its first page before any branch runs, so every path refreshes
        // from the start.
        getPtrPager().onRefresh();

        // Flag 16 is checked before flag 256, so when both are set the onFirstLoad path is taken.
        if (hasState(16)) {
            onFirstLoad();
            requestRefresh(this, getPtrPager(), getRefreshCallback());
        } else if (hasState(256)) {
            requestRefresh(this, getPtrPager(), getRefreshCallback());
        } else {
            super.autoRefresh();
        }
    }

    /**
     * Marks a forced refresh with flag 256 and resets the pager before autoRefresh requests data.
     */
    public void refreshForce() {
        setState(256);
        getPtrPager().onRefresh();
        getPtrPager().reset();
        autoRefresh();
    }

    public void refreshReset() {
        // Sets flag 16 again, so the following autoRefresh calls onFirstLoad.
        setIdleState();
        getPtrPager().reset();
        autoRefresh();
    }

    @Override
    protected boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        // Blocks the pull gesture while flag 16 is set. Otherwise the base rule decides.
        if (hasState(16)) {
            return false;
        } else {
            return super.checkCanRefresh(frame, content, header);
        }
    }

    @Override
    protected PtrDataCallback<ListItem<T>> createListView(int index, PtrLayout ptrLayout,
                                                          ListAdapter<T> adapter, PtrHandler pager) {
        return new DialogListHandler<>(index, ptrLayout, adapter, pager);
    }

    protected class DialogListHandler<TYPE extends ListItem> extends PtrDataCallback<TYPE> {

        public DialogListHandler(int index, PtrLayout ptrLayout, ListAdapter adapter, PtrHandler pager) {
            super(index, ptrLayout, adapter, pager);
        }

        @Override
        protected void onDataSet(TYPE type) {
            // State is reset before the base callback runs, on both the data path and the error
            // path.
            resetState();
            super.onDataSet(type);
        }

        @Override
        protected void onLoadError(int which, String errorText) {
            resetState();
            super.onLoadError(which, errorText);
        }
    }

    protected abstract void onFirstLoad();

    protected abstract void onRetry();

    protected void resetState() {
        // Flag 16 is cleared before onRetry runs, so the hook sees the layout already out of that
        // state.
        if (hasState(16)) {
            clearState(16);
            onRetry();
        }
        clearState(256);
    }

    protected void setIdleState() {
        setState(16);
        getPtrPager().onRefresh();
    }
}
