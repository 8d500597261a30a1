/*
 * A list layout with a first-load state that takes the place of the pull gesture for the initial
 * load. initViews sets state 16 and resets the pager. While 16 is set, pulling is refused and
 * autoRefresh calls init() and requests data directly; forceRefresh sets state 256, which also
 * makes autoRefresh request directly. The callbacks built by createCallback clear both states on
 * success or failure and call onLoadEnd only when 16 was set, so onLoadEnd runs once per
 * resetState.
 */
package com.cytavel.evvivio.module.base.ptrlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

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

    protected abstract void init();

    protected abstract void onLoadEnd();

    @Override
    protected void initViews() {
        super.initViews();
        resetState();
    }

    @Override
    public void autoRefresh() {
        // The pager is reset before every branch, so each autoRefresh loads from the first page.
        // State 16 is checked first and takes precedence over 256.
        getPtrPager().reset();
        if (hasState(16)) {
            init();
            onRefresh(this, getPtrPager(), getRefreshCallback());
        } else if (hasState(256)) {
            onRefresh(this, getPtrPager(), getRefreshCallback());
        } else {
            // With neither state set, the normal pull-to-refresh path runs.
            super.autoRefresh();
        }
    }

    public void forceRefresh() {
        setState(256);
        getPtrPager().reset();
        getPtrPager().invalidate();
        autoRefresh();
    }

    public void resetAndRefresh() {
        resetState();
        getPtrPager().invalidate();
        autoRefresh();
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        // During the first load, the pull gesture cannot start a refresh.
        if (hasState(16)) {
            return false;
        } else {
            return super.canRefresh(frame, content, header);
        }
    }

    protected void clearEmptyState() {
        if (hasState(16)) {
            clearState(16);
            onLoadEnd();
        }
        clearState(256);
    }

    public void addExtraView(ListViewProvider extraView) {
        // The provider receives the recycler view first, then its view is added as a child of this
        // layout.
        extraView.attachTo(getRecyclerView());
        addView(extraView.getView());
    }

    public void setPlaceholder(ListViewProvider placeholder) {
        addExtraView(placeholder);
    }

    protected void resetState() {
        setState(16);
        getPtrPager().reset();
    }

    @Override
    protected PtrCallback<PtrPageData<T>> createCallback(int type, PtrLayout listLayout, PtrAdapter<T> listAdapter, PtrPager pager) {
        return new DialogPtrListView<>(type, listLayout, listAdapter, pager);
    }

    protected class DialogPtrListView<TYPE extends PtrPageData> extends PtrCallback<TYPE> {

        public DialogPtrListView(int type, PtrLayout baseListLayout, PtrAdapter listAdapter, PtrPager pager) {
            super(type, baseListLayout, listAdapter, pager);
        }

        @Override
        public void onSuccess(TYPE result) {
            // On both the success and the failure path, clearEmptyState runs before the base
            // callback handles the result or error.
            clearEmptyState();
            super.onSuccess(result);
        }

        @Override
        public void onFailure(int errorCode, String err) {
            clearEmptyState();
            super.onFailure(errorCode, err);
        }
    }

    public Map<String, String> buildListParams(PtrPager pager) {
        Map<String, String> param = new HashMap<>();
        param.put("offset", String.valueOf(pager.getOffset()));
        param.put("limit", String.valueOf(pager.getLimit()));
        return param;
    }

    public Map<String, String> buildLoadMoreParams(PtrPager pager) {
        final Map<String, String> param = new HashMap<>();
        // Besides paging, the load-more request carries generation and gender read from
        // ConfigImpl, each turned into a string with String.valueOf.
        param.put("generation", String.valueOf(ConfigImpl.getInstance(getContext()).getGeneration()));
        param.put("gender", String.valueOf(ConfigImpl.getInstance(getContext()).getGender()));
        param.put("offset", String.valueOf(pager.getOffset()));
        param.put("limit", String.valueOf(pager.getLimit()));
        return param;
    }
}
