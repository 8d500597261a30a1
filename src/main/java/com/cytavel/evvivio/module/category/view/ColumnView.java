/*
 * Shows one column's posts in a PagedListLayout with a header row. loadData fetches the column
 * itself in a separate request alongside the paged refresh. The loaded ChannelItem is kept in
 * column, and the header, share data and follow updates all read it; it stays null until that
 * request succeeds. A scroll listener reports the header's scrolled-away fraction to the
 * ColumnTitleListener, which also gets the title once the column loads. Before a tapped post
 * opens, the current list and the post's index are handed to ColumnPostController.
 */
package com.cytavel.evvivio.module.category.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.post.FollowInfo;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.bean.post.Posts;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.module.base.ptrlist.view.PagedListLayout;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.category.widget.FollowButton;
import com.cytavel.evvivio.module.post.controller.ColumnPostController;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * One column: its cover, title, introduction and follow button above its posts. A tapped post
 * opens with the column's posts for next/previous.
 */
public class ColumnView extends PagedListLayout<Post, Posts> {

    private String columnId;
    private ChannelItem column;
    private ColumnTitleListener titleListener;
    private final HeaderHolder header;

    public ColumnView(Context context) {
        super(context);
        header = new HeaderHolder(inflate(context, R.layout.view_column_header, null));
        // The header is inflated with no root, so its layout params are set here to fill the
        // list's width.
        header.itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        getListAdapter().addHeader(10, header);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The same measure as AuthorView, kept as a float: a height of 500 and a top of
                // -125 give 0.25. A detached header gives 1, and the value is clamped to 0..1.
                if (titleListener != null && header.itemView.getHeight() > 0) {
                    float gone = header.itemView.getParent() == null ? 1f : -header.itemView.getTop() / (float) header.itemView.getHeight();
                    titleListener.onScrollAlphaChanged(Math.max(0f, Math.min(1f, gone)));
                }
            }
        });
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setIColumnPosts(ColumnTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * The column, then its posts.
     */
    public void loadData() {
        // The column request is subscribed here, and forceRefresh is called straight after without
        // waiting for it.
        ApiService.getColumnService(getContext()).getColumn(columnId).subscribe(new RxSubscriber<BaseResult<ChannelItem>>() {
            @Override
            public void onNext(BaseResult<ChannelItem> result) {
                // header.bind and getTitle both dereference the data, so they rely on the reply
                // carrying a column.
                column = result.getData();
                header.bind(column);
                if (titleListener != null) {
                    titleListener.onTitleChanged(column.getTitle());
                }
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                // On failure the server's message is shown, column stays null, and getShareBean
                // keeps returning null.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        forceRefresh();
    }

    public void updateFollowState(FollowInfo info) {
        // Only a matching, already loaded column changes. The header is rebound from the edited
        // object, with no new request.
        if (column != null && column.getId().equals(info.getId())) {
            column.setFollowed(info.isFollowed());
            header.bind(column);
        }
    }

    /**
     * Null until the column has loaded.
     */
    public ShareBean getShareBean() {
        return column == null ? null : new ShareBean(column.getTitle(), column.getCoverWebpImageUrl(), column.getIntroduction(), null);
    }

    @Override
    protected Observable<BaseResult<Posts>> requestPage(Map<String, String> params) {
        return ApiService.getColumnService(getContext()).getColumnPosts(columnId, params);
    }

    @Override
    protected List<Post> getPageItems(Posts data) {
        return data.getPosts();
    }

    @Override
    protected Paging getPaging(Posts data) {
        return data.getPaging();
    }

    @Override
    protected void onPostClick(View v, Post post) {
        // indexOf compares posts with equals; a post that is not in the list gives -1.
        ColumnPostController.getInstance().setCurrentListWithPosition(getListAdapter().getItems(), getListAdapter().getItems().indexOf(post));
        Router.post(v.getContext(), post.getId(), "param_post_list_type_column");
    }

    public interface ColumnTitleListener {
        void onTitleChanged(String title);

        /**
         * How far the header has scrolled away, 0 (all shown) to 1 (gone).
         */
        void onScrollAlphaChanged(float alpha);
    }

    /**
     * Static, so it reads nothing from the view; it only fills the header's views and handles no
     * clicks itself.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {

        private final NetImageView cover;
        private final TextView title;
        private final TextView introduction;
        private final FollowButton followButton;

        HeaderHolder(View itemView) {
            super(itemView);
            cover = (NetImageView) itemView.findViewById(R.id.column_cover);
            title = (TextView) itemView.findViewById(R.id.column_title);
            introduction = (TextView) itemView.findViewById(R.id.column_introduction);
            followButton = (FollowButton) itemView.findViewById(R.id.column_follow);
        }

        void bind(ChannelItem column) {
            cover.setImageUrl(column.getCoverWebpImageUrl());
            title.setText(column.getTitle());
            introduction.setText(column.getIntroduction());
            followButton.setColumn(column.getId(), column.getTitle());
            followButton.setSelected(column.isFollowed());
        }
    }
}
