/*
 * Drives paged loading for a pull-to-refresh list screen. A pull resets the page counter to zero
 * and requests again. Scrolling to the last item asks for the next page, but only while no load is
 * running and more pages remain. ResultSubscriber, which createSubscriber returns, advances the
 * page, clears the loading flag and sets hasMore from the paging's next URL before passing the
 * data to onDataLoaded. Failures clear the flag, show a toast and call onLoadFailed.
 */
package com.cytavel.evvivio;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.evvivio.android.lib.rxretrofit.ApiSubscriber;
import com.cytavel.evvivio.bean.IPaging;
import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase;

public abstract class PullToRefreshRetrofitBaseActivity<T extends IPaging, V extends View> extends RetrofitBaseActivity implements AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<V> {
    /**
     * Set by requestData and cleared by ResultSubscriber, so a single request is open at a time.
     */
    protected boolean loading;
    protected boolean hasMore;

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The zero check stops an empty list from loading, since 0 + 0 >= 0. With first 10,
        // visible 5 and total 15, 15 >= 15 starts the load.
        if (totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (!loading && hasMore) {
                requestData(false);
            }
        }
    }

    protected ApiSubscriber<BaseResult<T>> createSubscriber() {
        return new ResultSubscriber();
    }

    @Override
    public void onRefresh(PullToRefreshBase<V> refreshView) {
        // The reset means the first response's page++ brings the counter to 1.
        page = 0;
        hasMore = true;
        requestData(false);
    }

    public void requestData(boolean progress) {
        if (progress && getLoadingDialog() != null) getLoadingDialog().show();
        // Set before loadData so scroll events that arrive during the request start no second one.
        loading = true;
        loadData();
    }

    public abstract void loadData();

    public abstract void onDataLoaded(T data);

    public abstract void onLoadFailed(int errorCode, String errorMsg);

    protected class ResultSubscriber extends ApiSubscriber<BaseResult<T>> {

        @Override
        public void onNext(BaseResult<T> baseResult) {
            handleResult(baseResult);
        }

        @Override
        protected void onFailure(int requestId, int errorCode, String errorMsg) {
            // Clearing the flag lets a later scroll retry; hasMore keeps its value.
            loading = false;
            ToastUtil.show(errorMsg);
            onLoadFailed(errorCode, errorMsg);
        }

        public void handleResult(BaseResult<T> baseResult) {
            page++;
            loading = false;
            Paging paging = baseResult.getData().getPaging();
            // Missing paging or a null or empty next URL ends paging.
            hasMore = !(paging == null || TextUtils.isEmpty(paging.getNextUrl()));
            onDataLoaded((T) baseResult.getData());
        }
    }
}
