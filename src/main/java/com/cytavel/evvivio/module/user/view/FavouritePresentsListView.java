/*
 * Shows favorited items of one category in a two-column grid. Edit mode switches the visibility
 * argument passed to each item view's bind from GONE to VISIBLE, and item clicks go to a listener
 * the owner supplies. load(category) stores the category and starts the base auto-refresh. Refresh
 * and load-more then request that category page by page with the pager's offset and limit.
 * PresentsCallback prepares each page with ItemMixUtils, passes it to the list callback, sets
 * hasMore from the paging next URL and posts an EventMessage on the default EventBus. A
 * LoadingDialog is shown in init and dismissed in onLoadEnd, pull-down refresh is disabled, and
 * clearSelection unselects the given items and redraws them in place.
 */
package com.cytavel.evvivio.module.user.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.util.ItemMixUtils;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.view.ProductItemViewWithSchedule;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;

public class FavouritePresentsListView extends DialogBaseListLayout<ItemMix> {
    /**
     * Sent with every request; null until load() is called.
     */
    private String category;
    private SpacingItemDecoration itemDecoration;

    private LoadingDialog loadingDialog;
    private boolean editMode;
    private FavouritePresentsListView.OnItemClickListener itemClickListener;

    public FavouritePresentsListView(Context context) {
        super(context);
        // Only the code constructor sets match-parent ViewPager params; the XML constructors keep
        // the params from the layout.
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewPager.LayoutParams.MATCH_PARENT;
        lp.height = ViewPager.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);

        setupLayout();
    }

    public FavouritePresentsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public FavouritePresentsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    private void setupLayout() {
        // Each constructor adds the decoration once, so every instance has a single decoration.
        itemDecoration = new SpacingItemDecoration();
        getRecyclerView().addItemDecoration(itemDecoration);
    }

    /**
     * The category must be stored before autoRefresh, because onRefresh reads the field when it
     * builds the request. Calling load again with another category refreshes with the new value.
     */
    public void load(String category) {
        this.category = category;
        super.autoRefresh();
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        // Two columns. The manager is set on the RecyclerView here as well as being returned.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        getRecyclerView().setLayoutManager(gridLayoutManager);
        return gridLayoutManager;
    }

    public void setEdit(boolean edit) {
        // Redraws only when the mode actually changes; every rebind reads editMode, so the toggle
        // reaches all visible items.
        if (editMode != edit) {
            editMode = edit;
            getAdapter().notifyDataSetChanged();
        }
    }

    public PtrAdapter<ItemMix> getRealAdapter() {
        // Unchecked cast: it is valid only while the installed adapter is a PtrAdapter<ItemMix>.
        return (PtrAdapter<ItemMix>) getAdapter();
    }


    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<ItemMix>> ptrCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", ptrPager.getOffset()+"");
        params.put("limit",ptrPager.getLimit()+"");
        // Load-more sends the identical category and query, so the pager's offset alone selects
        // the page.
        ApiService.itemFavoriteService(getContext()).getFavoriteItems(category,params).subscribe(new PresentsCallback(ptrCallback));
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<ItemMix>> ptrCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", ptrPager.getOffset()+"");
        params.put("limit",ptrPager.getLimit()+"");
        ApiService.itemFavoriteService(getContext()).getFavoriteItems(category,params).subscribe(new PresentsCallback(ptrCallback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ItemMix> adapter) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; each holder
        // wraps a new ProductItemViewWithSchedule built in code.
        return new RecyclerView.ViewHolder(new ProductItemViewWithSchedule(getContext())){};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final PtrAdapter<ItemMix> adapter) {
        ProductItemViewWithSchedule itemView = (ProductItemViewWithSchedule)holder.itemView;
        itemView.bind(adapter.getItem(position),8, editMode ? View.VISIBLE : View.GONE);
        // Each bind replaces the click listener. The listener reports the position captured at
        // bind time and looks up the item again when clicked.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, adapter.getItem(position));
                }
            }
        });
    }

    class PresentsCallback extends RxSubscriber<BaseResult<ItemsMixWrapper>> {
        private PtrCallback<PtrPageData<ItemMix>> presentsView;

        protected PresentsCallback(PtrCallback<PtrPageData<ItemMix>> presentsView) {
            super();
            this.presentsView = presentsView;
        }

        @Override
        public void onNext(BaseResult<ItemsMixWrapper> result) {
            // A null result fires no callback, so the list callback hears neither success nor
            // failure.
            if (result == null)
                return;

            ItemsMixWrapper itemsMix = result.getData();
            if (itemsMix != null) {
                List<ItemMix> items =  itemsMix.getItems();
                // Items are prepared before being handed on, so the list callback receives them
                // only after ItemMixUtils has run.
                ItemMixUtils.prepare(items);
                presentsView.onSuccess(PtrPageData.of(items));
                // Uses the callback's own pager; hasMore is true only for non-null paging with a
                // non-empty next URL.
                presentsView.getPager().setHasMore((itemsMix.getPaging() != null && !TextUtils.isEmpty(itemsMix.getPaging().getNextUrl()))?true:false);

                // Posted after every page that has data, load-more pages included.
                EventBus.getDefault().post(new EventMessage(60));
            }
        }

        @Override
        protected void onFailure(int requestCode, int serviceErrCode, String errMsg) {
            presentsView.onFailure(requestCode, errMsg);
        }
    }

    /**
     * Clears the selected flag on each given item and redraws it at its current index, found with
     * equals-based indexOf; a null list does nothing.
     */
    public void clearSelection(List<ItemMix> items) {
        PtrAdapter<ItemMix> adapter = getRealAdapter();
        if (items != null) {
            for (ItemMix item : items) {
                item.setSelected(false);
                adapter.notifyItemChanged(adapter.getItems().indexOf(item));
            }
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position, ItemMix item);
    }

    public void setOnItemClickListener(FavouritePresentsListView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void init() {
        // Created on the first load and reused for every later one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), "", 500L);
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.no_fav_presents_content_layout;
    }

    @Override
    public boolean hasItems() {
        // A missing or empty item list counts as no items, e.g. a size of 0 gives false.
        return getRealAdapter().getItems() != null && getRealAdapter().getItems().size() > 0;
    }

}
