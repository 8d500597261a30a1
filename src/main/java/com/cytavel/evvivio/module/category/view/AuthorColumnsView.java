/*
 * A PagedListLayout fed from the column service's author request, keyed by the id given to
 * setAuthorId. setAuthorId must be called before loadData, because requestPage reads the field
 * when each request is made. Only the columns list of the AuthorWrapper is shown, each row holding
 * a cover and a title. getPaging returns null, so the base class gets no paging information from
 * these replies.
 */
package com.cytavel.evvivio.module.category.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.category.Collection;
import com.cytavel.evvivio.bean.column.AuthorWrapper;
import com.cytavel.evvivio.module.base.ptrlist.view.PagedListLayout;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * All columns of one author; a tap on a column opens it. The author's reply holds them all at once.
 */
public class AuthorColumnsView extends PagedListLayout<Collection, AuthorWrapper> {

    private String authorId;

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
    protected Observable<BaseResult<AuthorWrapper>> requestPage(Map<String, String> params) {
        // An authorId that was never set is passed on as null.
        return ApiService.getColumnService(getContext()).getAuthor(authorId, params);
    }

    @Override
    protected List<Collection> getPageItems(AuthorWrapper data) {
        return data.getColumns();
    }

    @Override
    protected Paging getPaging(AuthorWrapper data) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Collection> adapter) {
        // Passing the parent with attach false gives the row layout params from the RecyclerView
        // without attaching it.
        return new ColumnHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_item_author_column, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<Collection> adapter) {
        ((ColumnHolder) holder).bind(adapter.getItem(position));
    }

    /**
     * onClick reads column without a null check, so a tap is only handled correctly after bind has
     * run.
     */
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
            // Uses the plain cover URL, where AllColumnsView uses the webp one.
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
