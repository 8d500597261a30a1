/*
 * Shows search results in a PtrAdapter whose data list mixes marker objects and items: a
 * SearchTitleArticleInfo row, Post rows, a SearchProductInfo or SearchEmptyProductInfo row, and
 * any other object as an item. getItemType maps each object to a view type, and the title types
 * double as section header ids for HeaderDecoration. The decoration finds the top row's section
 * with getHeaderId and that section's title row with getHeaderPosition, then calls bindTitle. The
 * posts list is kept apart from the data rows so a tapped article opens with its neighbours; posts
 * and onlySelection are read at bind time.
 */
package com.cytavel.evvivio.module.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.amazing.adapter.ItemViewHolder;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.search.adapter.holder.SearchArticleViewHolder;
import com.cytavel.evvivio.module.search.bean.SearchEmptyProductInfo;
import com.cytavel.evvivio.module.search.bean.SearchProductInfo;
import com.cytavel.evvivio.module.search.bean.SearchTitleArticleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results: the article header and up to two posts, then the product header and the
 * item grid. Posts and the article header share the article header id, the rest the product one.
 */
public class SearchResultAdapter extends PtrAdapter<Object> {

    /**
     * These values are also the header ids: getArticleTitleId and getProductTitleId return
     * TYPE_ARTICLE_TITLE and TYPE_PRODUCT_TITLE.
     */
    private static final int TYPE_ARTICLE_TITLE = 10;
    private static final int TYPE_POST = 11;
    private static final int TYPE_ITEM = 12;
    private static final int TYPE_PRODUCT_TITLE = 14;
    private static final int TYPE_EMPTY_PRODUCT = 15;

    /**
     * The posts shown, used for each post's index and as the list handed on when an article is
     * tapped.
     */
    private ArrayList<Post> posts = new ArrayList<>();
    private boolean onlySelection;

    public SearchResultAdapter(Context context) {
        super(context);
    }

    /**
     * Copied, so later changes to the caller's list do not reach the adapter; null gives an empty
     * list.
     */
    public void setPosts(List<Post> posts) {
        this.posts = posts == null ? new ArrayList<Post>() : new ArrayList<>(posts);
    }

    public void setOnlySelection(boolean onlySelection) {
        this.onlySelection = onlySelection;
    }

    /**
     * Clears the posts and the selection flag only; the data rows are set separately.
     */
    public void reset() {
        posts = new ArrayList<>();
        onlySelection = false;
    }

    public long getArticleTitleId() {
        return TYPE_ARTICLE_TITLE;
    }

    public long getProductTitleId() {
        return TYPE_PRODUCT_TITLE;
    }

    /**
     * The header id of the section the row at data position belongs to.
     */
    public long getHeaderId(int position) {
        int type = getItemType(position);
        // Posts belong to the article section; every other type, the empty-product row and items
        // included, belongs to the product section.
        return type == TYPE_ARTICLE_TITLE || type == TYPE_POST ? getArticleTitleId() : getProductTitleId();
    }

    /**
     * The data position of the header row of that section, or -1.
     */
    public int getHeaderPosition(long headerId) {
        for (int i = 0; i < getDataCount(); i++) {
            // Compares a view type with a header id, which works because each id is its title's
            // view type: product id 14 finds the first SearchProductInfo row. With only a
            // SearchEmptyProductInfo row (type 15) present, the product search returns -1.
            if (getItemType(i) == headerId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemType(int position) {
        Object item = getItem(position);
        if (item instanceof SearchTitleArticleInfo) {
            return TYPE_ARTICLE_TITLE;
        } else if (item instanceof Post) {
            return TYPE_POST;
        } else if (item instanceof SearchProductInfo) {
            return TYPE_PRODUCT_TITLE;
        } else if (item instanceof SearchEmptyProductInfo) {
            return TYPE_EMPTY_PRODUCT;
        }
        // Any object that is none of the four markers counts as an item; onBindItemViewHolder then
        // casts it to ItemMix.
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        switch (viewType) {
            case TYPE_POST:
                return new SearchArticleViewHolder(inflater.inflate(R.layout.item_search_result_article, parent, false));
            case TYPE_ITEM:
                return new ItemViewHolder(inflater.inflate(R.layout.list_chosen_item_view, parent, false));
            // Both title types and the empty-product row share the title layout; an anonymous
            // subclass is used because RecyclerView.ViewHolder is abstract.
            default:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_search_result_title, parent, false)) {
                };
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        // posts.indexOf gives the post's place among the articles, or -1 if it is not in posts;
        // afterBind runs once the content is set.
        if (holder instanceof SearchArticleViewHolder) {
            ((SearchArticleViewHolder) holder).bind(posts.indexOf(item), (Post) item, posts);
            ((SearchArticleViewHolder) holder).afterBind();
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(position, (ItemMix) item);
        } else {
            // Every other holder is a title row, and bindTitle picks its text from the item's
            // class.
            bindTitle((TextView) holder.itemView.findViewById(R.id.search_result_title), item);
        }
    }

    public void bindTitle(TextView title, Object item) {
        if (item instanceof SearchTitleArticleInfo) {
            // The article title string is formatted with the info's id.
            title.setText(getContext().getString(R.string.search_article_title, ((SearchTitleArticleInfo) item).getId()));
        } else if (item instanceof SearchProductInfo) {
            SearchProductInfo info = (SearchProductInfo) item;
            // onlySelection picks the product title string; both strings take the total and the
            // sort title.
            title.setText(getContext().getString(onlySelection ? R.string.search_product_title_selection : R.string.search_product_title, info.getTotal(), info.getSortTitle()));
        } else {
            // Any other object, the SearchEmptyProductInfo row included, gets the empty-product
            // text.
            title.setText(R.string.search_product_empty);
        }
    }
}
