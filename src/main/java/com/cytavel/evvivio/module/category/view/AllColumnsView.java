package com.cytavel.evvivio.module.category.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.column.Columns;
import com.cytavel.evvivio.bean.post.FollowInfo;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.category.widget.FollowButton;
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

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * All columns, each with its follow button; a tap on a column opens it.
 */
public class AllColumnsView extends DialogBaseListLayout<ChannelItem> {

    private LoadingDialog loadingDialog;

    public AllColumnsView(Context context) {
        super(context);
    }

    public void loadData() {
        forceRefresh();
    }

    /**
     * A column was followed or unfollowed somewhere: its button here follows.
     */
    public void updateFollowState(FollowInfo info) {
        List<ChannelItem> items = getListAdapter().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(info.getId())) {
                items.get(i).setFollowed(info.isFollowed());
                getListAdapter().notifyDataSetChanged();
            }
        }
    }

    protected Observable<BaseResult<Columns>> requestColumns(Map<String, String> params) {
        return ApiService.getColumnService(getContext()).getColumns(params);
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ChannelItem>> callback) {
        requestPage(pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ChannelItem>> callback) {
        requestPage(pager, callback);
    }

    private void requestPage(final PtrPager pager, final PtrCallback<PtrPageData<ChannelItem>> callback) {
        requestColumns(buildListParams(pager)).subscribe(new RxSubscriber<BaseResult<Columns>>() {
            @Override
            public void onNext(BaseResult<Columns> result) {
                callback.onSuccess(PtrPageData.of(result.getData().getColumns()));
                pager.setHasMore(result.getData().getPaging() != null && !TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ChannelItem> adapter) {
        return new ColumnViewHolder(inflate(getContext(), R.layout.list_item_follow_column, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ChannelItem> adapter) {
        ((ColumnViewHolder) holder).bind(adapter.getItem(position));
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

    static class ColumnViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final NetImageView cover;
        private final TextView title;
        private final TextView introduction;
        private final FollowButton followButton;
        private ChannelItem column;

        ColumnViewHolder(View itemView) {
            super(itemView);
            cover = (NetImageView) itemView.findViewById(R.id.column_cover);
            title = (TextView) itemView.findViewById(R.id.column_title);
            introduction = (TextView) itemView.findViewById(R.id.column_introduction);
            followButton = (FollowButton) itemView.findViewById(R.id.column_follow);
            itemView.setOnClickListener(this);
        }

        void bind(ChannelItem column) {
            this.column = column;
            cover.setImageUrl(column.getCoverWebpImageUrl());
            title.setText(column.getTitle());
            introduction.setText(column.getIntroduction());
            followButton.setColumn(column.getId(), column.getTitle());
            followButton.setSelected(column.isFollowed());
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            Router.column(v.getContext(), column.getId());
        }
    }
}
