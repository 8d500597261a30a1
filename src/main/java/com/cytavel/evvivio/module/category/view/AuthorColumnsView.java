package com.cytavel.evvivio.module.category.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.category.Collection;
import com.cytavel.evvivio.bean.column.AuthorWrapper;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * All columns of one author; a tap on a column opens it. The author's reply holds them all at once.
 */
public class AuthorColumnsView extends DialogBaseListLayout<Collection> {

    private String authorId;
    private LoadingDialog loadingDialog;

    public AuthorColumnsView(Context context) {
        super(context);
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void loadData() {
        forceRefresh();
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<Collection>> callback) {
        requestColumns(pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<Collection>> callback) {
        requestColumns(pager, callback);
    }

    private void requestColumns(final PtrPager pager, final PtrCallback<PtrPageData<Collection>> callback) {
        ApiService.getColumnService(getContext()).getAuthor(authorId, buildListParams(pager)).subscribe(new RxSubscriber<BaseResult<AuthorWrapper>>() {
            @Override
            public void onNext(BaseResult<AuthorWrapper> result) {
                callback.onSuccess(PtrPageData.of(result.getData().getColumns()));
                pager.setHasMore(false);
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Collection> adapter) {
        return new ColumnHolder(inflate(getContext(), R.layout.list_item_author_column, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<Collection> adapter) {
        ((ColumnHolder) holder).bind(adapter.getItem(position));
    }

    @Override
    protected void init() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    static class ColumnHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final NetImageView cover;
        private final TextView title;
        private Collection column;

        ColumnHolder(View itemView) {
            super(itemView);
            cover = (NetImageView) itemView.findViewById(R.id.column_cover);
            title = (TextView) itemView.findViewById(R.id.column_title);
            itemView.setOnClickListener(this);
        }

        void bind(Collection column) {
            this.column = column;
            cover.setImageUrl(column.getCover_image_url());
            title.setText(column.getTitle());
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            Router.column(v.getContext(), column.getId());
        }
    }
}
