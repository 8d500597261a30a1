package com.cytavel.evvivio.module.category.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.column.AuthorWrapper;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.base.card.postItemView.PostItemView;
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
 * An author's page: avatar, name, introduction and a link to the author's columns above the
 * author's posts.
 */
public class AuthorView extends DialogBaseListLayout<Post> {

    private String authorId;
    private ScrollAlphaListener scrollAlphaListener;
    private final HeaderHolder header;
    private LoadingDialog loadingDialog;

    public AuthorView(Context context) {
        super(context);
        header = new HeaderHolder(inflate(context, R.layout.view_author_header, null));
        getListAdapter().addHeader(10, header);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollAlphaListener != null && header.itemView.getHeight() > 0) {
                    float gone = header.itemView.getParent() == null ? 1f : -header.itemView.getTop() / (float) header.itemView.getHeight();
                    scrollAlphaListener.onScrollAlphaChanged((int) (255 * Math.max(0f, Math.min(1f, gone))));
                }
            }
        });
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setOnScrollAlphaListener(ScrollAlphaListener scrollAlphaListener) {
        this.scrollAlphaListener = scrollAlphaListener;
    }

    public void loadData() {
        forceRefresh();
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<Post>> callback) {
        requestPage(pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<Post>> callback) {
        requestPage(pager, callback);
    }

    private void requestPage(final PtrPager pager, final PtrCallback<PtrPageData<Post>> callback) {
        ApiService.getColumnService(getContext()).getAuthor(authorId, buildListParams(pager)).subscribe(new RxSubscriber<BaseResult<AuthorWrapper>>() {
            @Override
            public void onNext(BaseResult<AuthorWrapper> result) {
                header.bind(result.getData());
                callback.onSuccess(PtrPageData.of(result.getData().getPosts()));
                pager.setHasMore(result.getData().getPaging() != null && !TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Post> adapter) {
        return new PostHolder(new PostItemView(getContext(), false, true));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<Post> adapter) {
        ((PostItemView) holder.itemView).setContentData(adapter.getItem(position));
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

    public interface ScrollAlphaListener {
        /**
         * How far the header has scrolled away, 0 (all shown) to 255 (gone).
         */
        void onScrollAlphaChanged(int alpha);
    }

    private static class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PostHolder(PostItemView itemView) {
            super(itemView);
            itemView.setItemClickListener(this);
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            Router.post(v.getContext(), ((PostItemView) itemView).getData().getId());
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final NetImageView avatar;
        private final TextView name;
        private final TextView introduction;
        private final TextView columns;

        HeaderHolder(View itemView) {
            super(itemView);
            avatar = (NetImageView) itemView.findViewById(R.id.author_avatar);
            name = (TextView) itemView.findViewById(R.id.author_name);
            introduction = (TextView) itemView.findViewById(R.id.author_introduction);
            columns = (TextView) itemView.findViewById(R.id.author_columns);
            columns.setOnClickListener(this);
        }

        void bind(AuthorWrapper wrapper) {
            avatar.setImageUrl(wrapper.getAuthor().getAvatar_webp_url());
            name.setText(wrapper.getAuthor().getNickname());
            introduction.setText(wrapper.getAuthor().getIntroduction());
            columns.setText(getResources().getString(R.string.author_columns_count, wrapper.getColumns_count()));
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            Router.authorColumns(v.getContext(), authorId);
        }
    }
}
