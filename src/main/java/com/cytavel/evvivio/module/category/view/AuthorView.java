/*
 * Shows an author's posts in a PagedListLayout, with a header row above them that is refilled from
 * each loaded AuthorWrapper reply. The header is added to the list adapter once, in the
 * constructor. A scroll listener turns how far the header has scrolled out of view into a value
 * from 0 to 255 for the optional ScrollAlphaListener. The id given to setAuthorId goes into every
 * request, and the header's columns link opens that author's column list.
 */
package com.cytavel.evvivio.module.category.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.column.AuthorWrapper;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.base.ptrlist.view.PagedListLayout;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * An author's page: avatar, name, introduction and a link to the author's columns above the
 * author's posts.
 */
public class AuthorView extends PagedListLayout<Post, AuthorWrapper> {

    private String authorId;
    private ScrollAlphaListener scrollAlphaListener;
    private final HeaderHolder header;

    public AuthorView(Context context) {
        super(context);
        // The header is inflated with no root, so its layout params are set explicitly on the next
        // step to fill the list's width.
        header = new HeaderHolder(inflate(context, R.layout.view_author_header, null));
        header.itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        getListAdapter().addHeader(10, header);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Requiring a positive height avoids dividing by zero before the header has been
                // laid out.
                if (scrollAlphaListener != null && header.itemView.getHeight() > 0) {
                    // A header with no parent has been scrolled off and detached, so it counts as
                    // fully gone. Otherwise the fraction is -top/height: a height of 400 and a top
                    // of -100 give 0.25.
                    float gone = header.itemView.getParent() == null ? 1f : -header.itemView.getTop() / (float) header.itemView.getHeight();
                    // The value is clamped to 0..1 and then scaled: 0.25 becomes 63, because 63.75
                    // is truncated. A positive top gives a negative value, which is clamped to 0.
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
    protected Observable<BaseResult<AuthorWrapper>> requestPage(Map<String, String> params) {
        return ApiService.getColumnService(getContext()).getAuthor(authorId, params);
    }

    @Override
    protected void onPageLoaded(PtrPager pager, AuthorWrapper data) {
        // The header is rebound on every page that loads, with the author data from that page's
        // reply.
        header.bind(data);
    }

    @Override
    protected List<Post> getPageItems(AuthorWrapper data) {
        return data.getPosts();
    }

    @Override
    protected Paging getPaging(AuthorWrapper data) {
        return data.getPaging();
    }

    public interface ScrollAlphaListener {
        /**
         * How far the header has scrolled away, 0 (all shown) to 255 (gone).
         */
        void onScrollAlphaChanged(int alpha);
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
            // The column count from the reply is formatted into the author_columns_count string.
            columns.setText(getResources().getString(R.string.author_columns_count, wrapper.getColumns_count()));
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // Reads the view's authorId when the tap happens, not when the header was bound.
            Router.authorColumns(v.getContext(), authorId);
        }
    }
}
