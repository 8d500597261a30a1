/*
 * Shows the items of one favourite list in a staggered grid, loading them page by page from the
 * favourites API, and lets a signed-in user pick several items and move them into another list.
 * The list comes from saved instance state or the router cache, and the activity closes when
 * neither yields one. onStart reloads from the first page, and onScroll asks for each further page
 * as the grid nears its end. pageIndex, loading and hasMore are shared between those triggers and
 * the request callbacks. Batch mode, entered from the action-bar menu, makes item clicks toggle a
 * selection in selectedIds instead of opening the product page, and the edit bar turns that
 * selection into a move request.
 */
package com.cytavel.evvivio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.adapter.ItemMixAdapter;
import com.cytavel.evvivio.bean.FavoriteList;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.util.ListUtils;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.product.ProductHolder;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.constant.PageConstants;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.AddToCollectionDialog;
import com.cytavel.evvivio.view.OptionsPopupMenu;
import com.cytavel.evvivio.view.gridview.StaggeredGridView;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshStaggeredGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFavouritePresentsActivity extends LwsBaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Built on the first successful load, so it stays null until a page arrives; later loads only
     * hand it the same items list.
     */
    private ItemMixAdapter adapter;
    /**
     * Accumulates every loaded page in order; created on the first response and cleared whenever a
     * page-0 response comes back.
     */
    private List<ItemMix> items;
    /**
     * The list being shown; its id keys every request and its name is the title outside batch
     * mode.
     */
    private FavoriteList favoriteList;
    /**
     * Zero-based page counter read by buildPageParams when a request is built; it is advanced
     * before a request rather than after a response, and reset to 0 on start, on stop and after a
     * move.
     */
    public int pageIndex = 0;
    /**
     * Set right after onScroll starts a request and cleared by either callback, so the scroll
     * listener runs at most one page request at a time.
     */
    private boolean loading = false;
    /**
     * Follows whether the server reported a next URL for the last page received.
     */
    private boolean hasMore = true;
    private PullToRefreshStaggeredGridView gridView;

    private TextView copyButton;
    private ImageView heartIcon;

    /**
     * Read when the adapter is first created, so batch mode entered before any page loaded still
     * takes effect; it also decides what an item click and Back do.
     */
    private boolean batchMode;

    /**
     * Ids of the items ticked in batch mode, created on the first batch click and kept in step
     * with each item's selected flag.
     */
    private List<String> selectedIds;

    private RelativeLayout editBar;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set here directly rather than through getLayoutId.
        setContentView(R.layout.activity_user_favourite_presents);

        // A saved state takes priority, so after a restore the list written in onSaveInstanceState
        // is used rather than the router cache.
        if (savedInstanceState != null) {
            Logger.info("savedInstanceState != null");
            favoriteList = (FavoriteList) savedInstanceState.getParcelable("key_out_state");
        } else {
            Logger.info("savedInstanceState == null");
            favoriteList = (FavoriteList) Router.getCache("key_favorite_collection");
        }


        // Every later step needs the list's id and name, so without one the screen closes at once.
        if (favoriteList == null) {
            finish();
            return;
        }

        getAppActionBar().setTitle(favoriteList.getName());

        gridView = (PullToRefreshStaggeredGridView)findViewById(R.id.list_content);

        editBar = (RelativeLayout)findViewById(R.id.edit_bar);

        ((StaggeredGridView)gridView.getRefreshableView()).setItemMargin(getResources().getDimensionPixelSize(R.dimen.chosen_item_margin));

        // Pull-to-refresh is off; fresh data comes from onStart and paging from the scroll
        // listener.
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);

        ((StaggeredGridView)gridView.getRefreshableView()).setOnItemClickListener(this);
        ((StaggeredGridView)gridView.getRefreshableView()).setOnScrollListener(this);

        copyButton = (TextView)findViewById(R.id.copy_to_my_list);

        heartIcon = (ImageView)findViewById(R.id.heart_icon);

        // Only the edit bar is wired here; the action-bar icon and Done title get this listener
        // when batch mode is left or entered.
        findViewById(R.id.edit_bar).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (favoriteList != null) {
            savedInstanceState.putParcelable("key_out_state", favoriteList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.debug("onStart");

        // Each return to the screen, for instance back from a product page, starts over from page
        // 0 so the grid shows current server data.
        pageIndex = 0;
        loadItems();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Together with onStart, makes a restarted screen begin from the first page instead of the
        // last one scrolled to.
        pageIndex = 0;
    }

    private void loadItems() {
        // The page is captured at call time because pageIndex can change, through scrolling or a
        // restart, before the response arrives.
        final int requestedPage = pageIndex;
        ApiService.favorites(getContext()).getItems(favoriteList.getId(), buildPageParams()).subscribe(new RxSubscriber() {
            @Override
            protected void onFailure(int errorCode, int httpCode, String errorMessage) {
                Logger.debug("getFavoriteListItems ========== failure call : " + errorMessage);
                loading = false;
                // Rolls the counter back only if no newer request moved it, so the next scroll
                // retries that page: page 3 failing with pageIndex still 3 sets it to 2, and
                // onScroll asks for 3 again. A failed page 0 leaves the counter at 0.
                if (requestedPage > 0 && pageIndex == requestedPage) {
                    pageIndex = requestedPage - 1;
                }
            }

            @Override
            public void onNext(Object o) {
                onItemsLoaded((BaseResult<ItemsMixWrapper>) o);
            }

            public void onItemsLoaded(BaseResult<ItemsMixWrapper> result) {
                if (items == null) {
                    items = new ArrayList<>();
                }

                // A first-page response replaces the list, so a reload after a move or restart
                // drops items no longer on the server.
                if (requestedPage == 0 && items != null) {
                    items.clear();
                }

                List<ItemMix> tempList = result.getData().getItems();

                // Nulls, and entries equal by ItemMix.equals to ones already shown, are dropped
                // before appending, so overlapping pages do not show an item twice.
                ListUtils.removeNulls(tempList);
                tempList.removeAll(items);
                items.addAll(tempList);

                // The empty placeholder follows the combined list, not just this page.
                if (items.size() > 0) {
                    findViewById(R.id.container_empty).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.container_empty).setVisibility(View.VISIBLE);
                }

                // The adapter is created once with the current batch flag; later pages only
                // refresh its items.
                if (adapter == null) {
                    adapter = new ItemMixAdapter(items, batchMode);
                    ((StaggeredGridView)gridView.getRefreshableView()).setAdapter(adapter);
                } else {
                    adapter.setItems(items);
                }
                loading = false;
                // A null or empty next URL counts as the last page, so onScroll stops asking for
                // more.
                hasMore = !TextUtils.isEmpty(result.getData().getPaging().getNextUrl());
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            // The menu icon shown outside batch mode; its batch option needs a signed-in user,
            // otherwise login starts with request code 1002 and onActivityResult enters batch mode
            // on return.
            case R.id.action_bar_right_icon:
                OptionsPopupMenu optionsPopupMenu = OptionsPopupMenu.newInstance(this);
                optionsPopupMenu.setOnItemClickListener(new OptionsPopupMenu.OnItemClickListener() {
                    @Override
                    public void onItemSelected(View view) {
                        switch (view.getId()) {
                            case R.id.batch_copy:
                                if (LocalConfig.get(getContext()).getUser() != null) {
                                    enterBatchMode();
                                } else {
                                    Router.loginForResult(getContext(), 1002);
                                }
                                break;
                        }
                    }
                });
                optionsPopupMenu.show();
                break;
            // The Done title, shown only in batch mode.
            case R.id.action_bar_right_title:
                exitBatchMode();
                break;
            case R.id.edit_bar:
                // A click on the edit bar with nothing ticked does nothing.
                if (selectedIds == null || selectedIds.size() <= 0) {
                    return;
                }
                AddToCollectionDialog dialog = AddToCollectionDialog.newInstance(this);
                dialog.setCallback(new AddToCollectionDialog.FavoriteCallback() {
                    @Override
                    public void onFavoriteSelected(FavoriteList favoriteList, int position) {
                        movePresents(favoriteList.getId());
                    }
                });
                dialog.setTitle(R.string.note_add_to_product_collection);
                dialog.setFavoriteList(favoriteList);
                dialog.show();
                break;
        }
    }

    /**
     * Switches the grid to selection mode. If no page has loaded yet, the adapter is created later
     * in batch mode. The Done title is the way back out.
     */
    private void enterBatchMode() {
        if (adapter != null) {
            adapter.setBatchMode(true);
            adapter.notifyDataSetChanged();
        }

        batchMode = true;

        // Registering this activity routes a Done tap to onClick's right-title case, which calls
        // exitBatchMode.
        getAppActionBar().setRightTitle(R.string.done, this);

        editBar.setVisibility(View.VISIBLE);

        getAppActionBar().setTitleRes(R.string.batch_copy);

        getAppActionBar().applyBatchStyle();
    }

    private void exitBatchMode() {
        // Items exist whenever the adapter does, since both are set in the same load callback.
        if (adapter != null) {
            for (ItemMix item : items) {
                item.setSelected(false);
            }
            adapter.setBatchMode(false);
            adapter.notifyDataSetChanged();
        }

        batchMode = false;

        // Restoring the menu icon reopens the path back into batch mode through the popup.
        getAppActionBar().setRightIcon(R.drawable.icon_menu_black, this);

        editBar.setVisibility(View.GONE);

        copyButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
        heartIcon.setImageResource(R.drawable.icon_favorite_batch_grey);

        // selectedIds is still null if nothing was ever tapped in batch mode.
        if (selectedIds != null) {
            selectedIds.clear();
        }
        getAppActionBar().setTitle(favoriteList.getName());

        getAppActionBar().restoreDefaultStyle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Batch clicks toggle the item's flag and its id together, so selectedIds mirrors the
        // ticked items; tapping a ticked item removes it.
        if (batchMode) {
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            if (items.get(position).isSelected()) {
                items.get(position).setSelected(false);
                selectedIds.remove(items.get(position).getId());
            } else {
                items.get(position).setSelected(true);
                selectedIds.add(items.get(position).getId());
            }

            adapter.notifyDataSetChanged();

            // The copy button and heart show accent and red while at least one item is ticked,
            // grey when none is.
            if (selectedIds.size() > 0) {
                copyButton.setTextColor(getResources().getColor(R.color.accent));
                heartIcon.setImageResource(R.drawable.icon_favorite_batch_red);
            } else {
                copyButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                heartIcon.setImageResource(R.drawable.icon_favorite_batch_grey);
            }
        } else {
            // Outside batch mode a tap opens the product page for that item.
            ProductHolder.open(this, items.get(position).getId());
        }
    }

    /**
     * Joins the ticked ids with commas in tick order: for ["a","b","c"] the result goes "a",
     * "a,b", "a,b,c". Nothing ticked yields an empty string.
     */
    private String joinSelectedIds() {
        String result = "";
        if (selectedIds != null && selectedIds.size() > 0) {
            for (String item : selectedIds) {
                if (!TextUtils.isEmpty(result)) {
                    item = result + "," + item;
                }
                result = item;
            }
        }
        return result;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last item is visible, for example 10 visible from index 30 with 40 in
        // total; an empty grid never starts paging, and loading blocks repeats while a request
        // runs.
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount >= totalItemCount) && !loading) {
            if (hasMore) {
                // The counter is advanced first so buildPageParams computes the next page's
                // offset.
                pageIndex = pageIndex + 1;
                loadItems();
                loading = true;
            }
        }
    }

    /**
     * Sends the ticked ids, comma-joined, to be moved into the list with id presentsId.
     */
    private void movePresents(String presentsId) {
        ApiService.favorites(getContext()).move(presentsId, joinSelectedIds()).subscribe(new RxSubscriber() {
            @Override
            protected void onFailure(int errorCode, int httpCode, String errorMessage) {
                Logger.debug("movePresentsRequest ========= failure : " + errorMessage);
                // A failed move clears the selection and greys the controls but leaves batch mode
                // on.
                selectedIds.clear();
                for (ItemMix item : items) {
                    item.setSelected(false);
                }
                adapter.notifyDataSetChanged();
                copyButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                heartIcon.setImageResource(R.drawable.icon_favorite_batch_grey);
            }

            @Override
            public void onNext(Object o) {
                onMovePresentsSuccess((BaseResult) o);
            }

            public void onMovePresentsSuccess(BaseResult result) {
                ToastUtil.show(getContext(), getResources().getString(R.string.like_success));
                // Reloading from page 0 replaces the grid with server data after the move; batch
                // mode stays on with an empty selection.
                pageIndex = 0;
                loadItems();

                selectedIds.clear();
                copyButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                heartIcon.setImageResource(R.drawable.icon_favorite_batch_grey);
            }
        });
    }

    public Map<String, String> buildPageParams() {
        Map<String, String> params = new HashMap<>();
        // Offset counts items, not pages: page 2 starts at 2 × PAGE_SIZE and asks for PAGE_SIZE
        // items.
        params.put("offset", "" + (pageIndex * PageConstants.PAGE_SIZE));
        params.put("limit", "" + PageConstants.PAGE_SIZE);
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the login started by the batch copy menu
        if (1002 == requestCode && 2000 == resultCode) {
            enterBatchMode();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves batch mode first; only a second Back closes the screen.
        if (batchMode) {
            exitBatchMode();
        } else {
            super.onBackPressed();
        }
    }
}
