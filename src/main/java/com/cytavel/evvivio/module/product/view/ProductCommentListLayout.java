/*
 * Paged comment list for one product, built on BaseListLayout. setProduct stores the product and
 * starts autoRefresh. Refresh and load-more both send the pager's offset and limit to the comments
 * endpoint and pass the reply through CommentSubscriber to the pager callback. Both read
 * product.getId(), so the product must be set before any refresh runs. removeItem deletes a row
 * locally and falls back to the empty view when none remain.
 */
package com.cytavel.evvivio.module.product.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.comment.Comments;
import com.cytavel.evvivio.component.adapter.listener.ItemClickListener;
import com.cytavel.evvivio.module.base.ptrlist.view.BaseListLayout;
import com.cytavel.evvivio.module.product.holder.ProductCommentViewHolder;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductCommentListLayout extends BaseListLayout<Comment> {

    private Product product;
    private ItemClickListener<Comment> itemClickListener;

    public ProductCommentListLayout(Context context) {
        super(context);
    }

    public ProductCommentListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductCommentListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager pager, PtrCallback<PtrPageData<Comment>> callback) {
        HashMap<String, String> queries = new HashMap<>();
        // Offset and limit are sent as decimal strings. onLoadMore builds the same query; only the
        // pager's offset differs between pages.
        queries.put("offset", "" + pager.getOffset());
        queries.put("limit", "" + pager.getLimit());
        ApiService.productService(getContext())
                .getComments(product.getId(), queries)
                .subscribe(new CommentSubscriber(callback));
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager pager, PtrCallback<PtrPageData<Comment>> callback) {
        HashMap<String, String> queries = new HashMap<>();
        queries.put("offset", "" + pager.getOffset());
        queries.put("limit", "" + pager.getLimit());
        ApiService.productService(getContext())
                .getComments(product.getId(), queries)
                .subscribe(new CommentSubscriber(callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Comment> adapter) {
        // A single holder type is used whatever the viewType.
        return ProductCommentViewHolder.create(getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, PtrAdapter<Comment> adapter) {
        ProductCommentViewHolder holder = (ProductCommentViewHolder) vh;
        // The listener is reassigned on every bind, so recycled holders pick up the current
        // listener.
        holder.setItemClickListener(itemClickListener);
        holder.bind(position, adapter.getItem(position));
    }

    /**
     * Unchecked cast: the list's adapter must really be a PtrAdapter.
     */
    public PtrAdapter<Comment> getRealAdapter() {
        return (PtrAdapter) getAdapter();
    }

    /**
     * Each call triggers a fresh automatic refresh, so setting a new product reloads from the
     * first page.
     */
    public void setProduct(Product product) {
        this.product = product;
        autoRefresh();
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_comment;
    }

	public void removeItem(int position) {
		getListAdapter().getItems().remove(position);
		getListAdapter().notifyItemRemoved(position);
		// Rows after the removed one are rebound because holders are bound with their position.
		// Example: with 5 items, removing index 1 leaves 4 and rebinds 3 rows starting at 1.
		getListAdapter().notifyItemRangeChanged(position, getListAdapter().getItemCount() - position);
		if (getListAdapter().getItemCount() == 0) {
			onEmptyData();
		}
	}

	/**
	 * One instance per request. It forwards failures with their code and message, and turns
	 * successes into pager pages.
	 */
	class CommentSubscriber extends RxSubscriber {
		private PtrCallback<PtrPageData<Comment>> callback;

		protected CommentSubscriber(PtrCallback<PtrPageData<Comment>> callback) {
			this.callback = callback;
		}

		@Override
		public void onNext(Object o) {
			handleResult((BaseResult) o);
		}

		@Override
		protected void onFailure(int code, int errorType, String errorMessage) {
			callback.onFailure(code, errorMessage);
		}

		public void handleResult(BaseResult<Comments> result) {
			// A null result or null data is reported to the callback as an empty last page.
			if (result != null) {

				final Comments data = result.getData();
				if (data != null) {
					final List<Comment> staticComments = data.getComments();
					// On later pages, comments already in the adapter are dropped by equals, so an
					// overlap caused by shifted offsets is not shown twice.
					if (!getPtrPager().isFirstPage()) {
						staticComments.removeAll(getListAdapter().getItems());
					}
					callback.onSuccess(PtrPageData.of(staticComments));
					// More pages are expected only when paging exists and has a non-empty next
					// URL. This is set after onSuccess has delivered the page.
					callback.getPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));
				} else {
					onEmptyResult();
				}
			} else {
				onEmptyResult();
			}
		}

		/**
		 * Reports an empty page and stops further load-more calls.
		 */
		private void onEmptyResult() {
			callback.onSuccess(PtrPageData.of(new ArrayList<Comment>()));
			callback.getPager().setHasMore(false);
		}
	}

	public void setItemClickListener(ItemClickListener<Comment> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
