/*
 * A pull-to-refresh list layout that plugs the animated header into the refresh cycle and manages
 * two overlay containers, one for a network error and one for empty data. initViews finds the
 * containers and hooks the header, so that on refresh completion the header's closing animation
 * plays before resume() is called. Subclasses supply the error and empty views through the
 * layout-id or create methods. The item helpers reach a row by adding the adapter's header count
 * to the data index.
 */
package com.cytavel.evvivio.module.base.ptrlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.view.PtrListLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import in.srain.cube.views.ptr.PtrUIHandlerHook;

public abstract class BaseListLayout<T> extends PtrListLayout<T> {

    private FrameLayout netErrorContainer;
    private FrameLayout noContentContainer;

    protected AnimationPtrFrameLayout animPtrLayout;
    protected AnimationPtrFrameLayout.AnimationHeader header;

    public BaseListLayout(Context context) {
        super(context);
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindHeader();

        netErrorContainer = (FrameLayout) findViewById(R.id.network_error_view);
        noContentContainer = (FrameLayout) findViewById(R.id.no_content_view);
    }

    public void bindHeader() {
        // The ptr frame in the inflated layout has to be an AnimationPtrFrameLayout; any other
        // type fails this cast.
        animPtrLayout = (AnimationPtrFrameLayout) getPtrFrameLayout();
        header = animPtrLayout.getHeader();
        animPtrLayout.setRefreshCompleteHook(new PtrUIHandlerHook() {
            @Override
            public void run() {
                // The header's closing runs first. getRefreshCompleteDelay is read after it, so
                // resume() waits for the wait just computed.
                header.onUIRefreshComplete(animPtrLayout);
                animPtrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resume();
                    }
                }, header.getRefreshCompleteDelay());
            }
        });
    }

    @Override
    protected PtrPager createPager() {
        return new DefaultPager();
    }

    @Override
    public void onLoadMoreComplete() {
        super.onLoadMoreComplete();
        Context context = getContext();
        // Shows the error container and hides the empty view. Tapping the error view hides the
        // container again and starts a refresh.
        if (context != null && netErrorContainer != null) {
            netErrorContainer.setVisibility(View.VISIBLE);
            ViewGroup view = createNetErrorView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    netErrorContainer.setVisibility(View.INVISIBLE);
                    autoRefresh();
                }
            });
            // A view is inflated and given its listener on every call, but it is added only while
            // the container is empty, so the container keeps the view from the first call.
            if (netErrorContainer.getChildCount() == 0) {
                netErrorContainer.addView(view);
            }
            if (noContentContainer != null) {
                noContentContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // A completed refresh hides both overlays; this assumes initViews has already found both
        // containers.
        noContentContainer.setVisibility(View.INVISIBLE);
        netErrorContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onEmptyData() {
        super.onEmptyData();
        updateEmptyView();
    }

    /**
     * Shows the no-content view; subclasses may fill it in after calling this.
     */
    public void updateEmptyView() {
        final Context context = getContext();
        if (context != null && noContentContainer != null) {
            noContentContainer.setVisibility(View.VISIBLE);
            // The empty view and the container's click listener are set up only once, and later
            // calls just make the container visible again. Taps go to onRefreshClick, which does
            // nothing here.
            if (noContentContainer.getChildCount() == 0) {
                noContentContainer.addView(createNoContentView());
                noContentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        onRefreshClick(v);
                    }
                });
            }
        }
    }

    public int getNetErrorLayoutId() {
        return R.layout.item_network_error_1;
    }

    public int getNoContentLayoutId() {
        return R.layout.no_content_layout;
    }

    protected ViewGroup createNetErrorView() {
        return (ViewGroup) View.inflate(getContext(), getNetErrorLayoutId(), null);
    }

    protected ViewGroup createNoContentView() {
        return (ViewGroup) View.inflate(getContext(), getNoContentLayoutId(), null);
    }

    protected ViewGroup getNetErrorView() {
        return netErrorContainer;
    }

    protected ViewGroup getNoContentView() {
        return noContentContainer;
    }

    @Override
    public void onRefreshClick(View view) {

    }

    public boolean hasData() {
        return hasItems();
    }

    public boolean hasItems() {
        PtrAdapter<T> adapter = getListAdapter();
        return adapter != null && adapter.getDataCount() > 0;
    }

    public void removeItem(T item) {
        PtrAdapter<T> adapter = getListAdapter();
        final int index = adapter.indexOf(item);
        // The adapter position is the data index shifted by the header rows; with 1 header, the
        // item at data index 3 is removed at position 4.
        final int removeIndex = adapter.getHeaderCount() + index;
        getListAdapter().removeAt(removeIndex);
    }

    public void scrollToOffset(int position) {
        // Redraws the row at data index position (callers have just changed its item).
        getListAdapter().refreshItem(position);
    }

    public void removeMatching(Comparable<T> coparable) {
        for (T t : getListAdapter().getItems()) {
            // Removes only the first item the comparable reports as equal (compareTo returning 0),
            // then stops iterating.
            if (coparable.compareTo(t) == 0) {
                removeItem(t);
                break;
            }
        }
    }

    public void loadMore() {
        // Asks for the next page by calling onLoadMore with this layout's pager and load-more
        // callback.
        onLoadMore(this, getPtrPager(), getLoadMoreCallback());
    }

    /**
     * Loads the first page again without the pull animation.
     */
    public void reload() {
        // reset puts the pager back at offset 0 with more pages allowed, so onRefresh asks for the
        // first page.
        getPtrPager().reset();
        getPtrPager().invalidate();
        onRefresh(this, getPtrPager(), getRefreshCallback());
    }

    /**
     * Starts loading the list.
     */
    public void initList() {
        autoRefresh();
    }

    /**
     * Redraws the row of item, if it is in the list.
     */
    public void refreshItem(Object item) {
        PtrAdapter<T> adapter = getListAdapter();
        int index = adapter.getItems().indexOf(item);
        if (index >= 0) {
            // Uses the item's index in the adapter's items plus the header count, the same mapping
            // removeItem uses.
            adapter.notifyItemChanged(adapter.getHeaderCount() + index);
        }
    }

    /**
     * An offset pager. Each nextPage advances by one limit, so with a limit of 20 the offsets go
     * 0, 20, 40; reset returns to 0 and marks that more pages exist.
     */
    public static class DefaultPager extends PtrPager {

        @Override
        public void nextPage() {
            setOffset(getOffset() + getLimit());
        }

        @Override
        public void reset() {
            setOffset(0);
            setHasMore(true);
        }
    }
}
