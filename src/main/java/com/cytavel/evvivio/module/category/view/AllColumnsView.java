/*
 * A paged list built on PagedListLayout. requestPage fetches a page of columns, getPageItems and
 * getPaging pull the ChannelItem list and the paging info out of the Columns reply, and the two
 * view-holder hooks inflate and fill the rows. loadData hands off to the base class's
 * forceRefresh. updateFollowState edits items already in the adapter instead of reloading, so a
 * follow change made elsewhere shows at once.
 */
package com.cytavel.evvivio.module.category.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.column.Columns;
import com.cytavel.evvivio.bean.post.FollowInfo;
import com.cytavel.evvivio.module.base.ptrlist.view.PagedListLayout;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.category.widget.FollowButton;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * All columns, each with its follow button; a tap on a column opens it.
 */
public class AllColumnsView extends PagedListLayout<ChannelItem, Columns> {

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
        // Every item whose id matches is updated, duplicates included. Each item's id must be
        // non-null, because equals is called on it.
        List<ChannelItem> items = getListAdapter().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(info.getId())) {
                items.get(i).setFollowed(info.isFollowed());
                // The whole adapter is refreshed once for each match, not only the changed row.
                getListAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected Observable<BaseResult<Columns>> requestPage(Map<String, String> params) {
        // The params map is built by the base class for the page being fetched and is passed on
        // unchanged.
        return ApiService.getColumnService(getContext()).getColumns(params);
    }

    @Override
    protected List<ChannelItem> getPageItems(Columns data) {
        return data.getColumns();
    }

    @Override
    protected Paging getPaging(Columns data) {
        return data.getPaging();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ChannelItem> adapter) {
        // Passing the parent with attach false gives the row layout params from the RecyclerView,
        // which adds the view itself.
        return new ColumnViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_item_follow_column, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ChannelItem> adapter) {
        ((ColumnViewHolder) holder).bind(adapter.getItem(position));
    }

    /**
     * onClick reads column without a null check, so it relies on bind having run first.
     */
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
            // The button gets the column's id and title, and its selected state mirrors isFollowed
            // at bind time.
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
