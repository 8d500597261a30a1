/*
 * Shows the user's favourite lists in a dialog and runs add and remove requests for one product
 * against the favourite service. showLists opens the dialog and then calls loadLists, which
 * fetches the lists (tagged with the product when one was given) and drops the list matching
 * currentList by id. It then fills the shared lists field that both the adapter and the row click
 * handler read. A tap passes the tapped list and the number of shown lists marked favorited to the
 * callback. like() works apart from the dialog: it fetches the lists again and chains one request
 * per affected list, reporting the outcome through its own listener.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.FavoriteList;
import com.cytavel.evvivio.bean.FavoriteLists;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The user's favourite lists in a popup. For a product, each list shows whether it holds the product
 * and a tap hands the list to the FavoriteCallback (which adds or removes it); like() instead puts
 * the product straight into the default list or takes it out of every list. Without a product it
 * picks a list other than the current one (moving or copying items).
 */
public class AddToCollectionDialog {

    public interface FavoriteCallback {
        /**
         * @param listFavoritesCount how many lists hold the product
         */
        void onListSelected(FavoriteList list, int listFavoritesCount);
    }

    public interface PopupLikeListener {
        void onStart();

        LoadingDialog getLoadingDialog();

        void onResult(boolean success);
    }

    public interface PopupDismissListener {
        void onDismiss(boolean addToCollection);
    }

    private final Activity activity;
    private final String productId;
    private final String source;
    /**
     * Filled only by loadLists and indexed by row position, both by the adapter and by the click
     * handler, so the two always agree on which list a row is.
     */
    private final List<FavoriteList> lists = new ArrayList<>();
    private final ListAdapter adapter = new ListAdapter();
    private final Dialog dialog;
    private final TextView titleView;
    private final View loadingView;
    private FavoriteCallback favoriteCallback;
    private PopupDismissListener dismissListener;
    /**
     * Compared by id in loadLists; it must be set before showLists, or that load keeps the current
     * list.
     */
    private FavoriteList currentList;

    private AddToCollectionDialog(Activity activity, String productId, String source) {
        this.activity = activity;
        this.productId = productId;
        this.source = source;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_to_collection, null);
        titleView = (TextView) view.findViewById(R.id.title);
        loadingView = view.findViewById(R.id.progress);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (favoriteCallback != null) {
                    // The row position indexes lists directly, matching the adapter's getItem; the
                    // count is taken over the shown lists at tap time.
                    favoriteCallback.onListSelected(lists.get(position), favoritedCount());
                }
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // every way of closing the popup ends the favourite action
                if (dismissListener != null) {
                    dismissListener.onDismiss(true);
                }
            }
        });
    }

    public static AddToCollectionDialog create(Activity activity, String productId, String source) {
        return new AddToCollectionDialog(activity, productId, source);
    }

    /**
     * With no product id, requestLists sends no item_id, so the lists come back without being
     * asked about any product.
     */
    public static AddToCollectionDialog newInstance(Activity activity) {
        return new AddToCollectionDialog(activity, null, null);
    }

    public void setFavoriteCallback(FavoriteCallback favoriteCallback) {
        this.favoriteCallback = favoriteCallback;
    }

    public void setDismissListener(PopupDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setCurrentList(FavoriteList currentList) {
        this.currentList = currentList;
    }

    public void setLoadingVisibility(int visibility) {
        loadingView.setVisibility(visibility);
    }

    public void refreshLists() {
        adapter.notifyDataSetChanged();
    }

    public void showLists() {
        // The dialog is shown before the request starts, so loadLists' loading view is visible
        // while the request runs.
        dialog.show();
        loadLists();
    }

    /**
     * Shows the popup over a window dimmed by dim (0-255).
     */
    public void showWithDim(int dim) {
        showLists();
        // setDimAmount takes 0 to 1, so dim 128 becomes 128 / 255 ≈ 0.502.
        dialog.getWindow().setDimAmount(dim / 255f);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Counts the shown lists marked favorited; three lists with two favorited give 2. Because
     * lists is already filtered, the current list is never counted.
     */
    private int favoritedCount() {
        int count = 0;
        for (FavoriteList list : lists) {
            count += list.isFavorited() ? 1 : 0;
        }
        return count;
    }

    private Observable<BaseResult<FavoriteLists>> requestLists() {
        HashMap<String, String> params = new HashMap<>();
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the parameter map
        // stays empty.
        if (!TextUtils.isEmpty(productId)) {
            params.put("item_id", productId);
        }
        return ApiService.favoriteService(activity).getFavoriteLists(params);
    }

    private void loadLists() {
        setLoadingVisibility(View.VISIBLE);
        requestLists().subscribe(new RxSubscriber<BaseResult<FavoriteLists>>() {
            @Override
            public void onNext(BaseResult<FavoriteLists> result) {
                // Cleared on each response, so a repeated load replaces the rows instead of
                // appending duplicates.
                lists.clear();
                for (FavoriteList list : result.getData().getFavorite_lists()) {
                    // Matched by id, so a currentList object obtained elsewhere still removes the
                    // matching list from the response.
                    if (currentList == null || !currentList.getId().equals(list.getId())) {
                        lists.add(list);
                    }
                }
                setLoadingVisibility(View.GONE);
                refreshLists();
            }

            @Override
            protected void onFailure(int code, int parsedCode, String parsedMessage) {
                // The loading view is hidden on failure too, leaving whatever rows were there
                // before.
                setLoadingVisibility(View.GONE);
            }
        });
    }

    /**
     * Puts the product into the default list (enable) or takes it out of every list holding it.
     */
    public void like(final boolean enable, final PopupLikeListener listener) {
        // Called synchronously before any request is made.
        listener.onStart();
        requestLists().flatMap(new Func1<BaseResult<FavoriteLists>, Observable<BaseResult<Object>>>() {
            @Override
            public Observable<BaseResult<Object>> call(BaseResult<FavoriteLists> result) {
                List<Observable<BaseResult<Object>>> requests = new ArrayList<>();
                for (FavoriteList list : result.getData().getFavorite_lists()) {
                    // With enable, only the default list gets an add request; without it, every
                    // list marked favorited gets a remove request; all other lists get none.
                    if (enable && list.isDefaultFavoriteList()) {
                        requests.add(ApiService.favoriteService(activity).addProduct(list.getId(), productId));
                    } else if (!enable && list.isFavorited()) {
                        requests.add(ApiService.favoriteService(activity).removeProduct(list.getId(), productId));
                    }
                }
                // concat subscribes to the requests one after another, so they run in order rather
                // than at once; with no requests it completes without emitting.
                return Observable.concat(Observable.from(requests));
            }
        }).toList().subscribe(new RxSubscriber<List<BaseResult<Object>>>() {
            @Override
            public void onNext(List<BaseResult<Object>> results) {
                // toList gathers every response into one list, so this runs once after all
                // requests finish; with no requests it receives an empty list and still reports
                // success.
                listener.onResult(true);
            }

            @Override
            protected void onFailure(int code, int parsedCode, String parsedMessage) {
                // Reached when the list request or any add or remove fails; requests that already
                // succeeded are not undone.
                listener.onResult(false);
            }
        });
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public FavoriteList getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row comes from this adapter's own simple_list_item_checked layout, so it
            // is a CheckedTextView.
            CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_checked, parent, false));
            row.setText(getItem(position).getName());
            row.setChecked(getItem(position).isFavorited());
            return row;
        }
    }
}
