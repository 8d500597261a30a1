/*
 * Shows an article's hot comments under a header bar, and lets the bar open the full hot-comment
 * screen when more pages exist. setData feeds the comment list to a lazily created CommentAdapter,
 * and feeds the paging to the header's tip text and click state. The like listener may be set
 * before or after the adapter exists. The hosting Context must be a BaseActivity, and setArticle
 * must be called before any click on the header.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.ArticleHotCommentsActivity;
import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.CommentAdapter;
import com.cytavel.evvivio.bean.Article;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.comment.Comments;
import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.component.util.DensityUtil;

import java.util.List;

public class ArticleHotCommentView extends LinearLayout implements View.OnClickListener {
    private NoScrollListView listView;
    private TextView tipView;
    private CommentAdapter adapter;
    private View hotCommentWrapper;
    private Article article;
    private View realWrapper;

    // listener
    private CommentAdapter.OnCommentLikeListener mOnLiked;

    public ArticleHotCommentView(Context context) {
        this(context, null);
    }

    public ArticleHotCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleHotCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.view_article_hot_comment, this);
        initViews();
    }

    private void initViews() {
        realWrapper = findViewById(R.id.ll_real_wrapper);
        listView = (NoScrollListView) findViewById(R.id.lv_hot_comments);
        tipView = (TextView) findViewById(R.id.tv_hot_comment_tip);
        hotCommentWrapper = findViewById(R.id.rl_hot_comment_wrapper);
    }

    /**
     * A null Comments leaves the previous list and header state in place.
     */
    public void setData(Comments comments) {
        if (comments != null) {
            updateComments(comments.getComments());
            updatePaging(comments.getPaging());
        }
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    private void updateComments(List<Comment> datas) {
        // Default params used when none are set yet: full width and 25 dp tall, matching the 25 dp
        // that the negative margin below pulls up.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) hotCommentWrapper.getLayoutParams();
        if(lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(25));
        }
        // With no comments, a -25 dp top margin slides the header up out of view and the list
        // container is removed from layout. Any later data restores a zero margin.
        if(datas == null || datas.size() == 0) {
            lp.setMargins(0, -DensityUtil.dpToPx(25), 0, 0);
            realWrapper.setVisibility(View.GONE);
        } else {
            lp.setMargins(0, 0, 0, 0);
            // The adapter is built only on the first non-empty list. Later lists replace its data
            // and notify it, so the ListView keeps one adapter throughout.
            if(adapter == null) {
                adapter = new CommentAdapter((BaseActivity) getContext(), datas);
                adapter.setHotComment(true);
                if(mOnLiked != null) {
                    adapter.setOnCommentLikeListener(mOnLiked);
                }
                listView.setAdapter(adapter);
            } else {
                adapter.setComments(datas);
                adapter.notifyDataSetChanged();
            }
            realWrapper.setVisibility(View.VISIBLE);
        }
        hotCommentWrapper.setLayoutParams(lp);
    }

    public CommentAdapter.OnCommentLikeListener getOnLikedListener() {
        return mOnLiked;
    }

    /**
     * The listener is also pushed into an existing adapter, so it reaches the comments whichever
     * of this and setData runs first.
     */
    public void setOnLikedListener(CommentAdapter.OnCommentLikeListener onLiked) {
        mOnLiked = onLiked;
        if (adapter != null) {
            adapter.setOnCommentLikeListener(onLiked);
        }
    }

    private void updatePaging(Paging paging) {
        // A missing paging object or an empty next URL means there are no further comments. The
        // header then stops responding to clicks and its tip uses the theme's plain colour.
        if(paging == null || TextUtils.isEmpty(paging.getNextUrl())) {
            // disable the button
            hotCommentWrapper.setOnClickListener(null);
            if(((BaseActivity) getContext()).isDarkTheme()) {
                tipView.setTextColor(resolveColor(R.color.dark_theme_article_hot_comment_tip_text_color));
            } else {
                tipView.setTextColor(resolveColor(R.color.light_theme_article_hot_comment_tip_text_color));
            }
            tipView.setText(getResources().getString(R.string.hot_comments_tip));
        } else {
            // enable the button
            hotCommentWrapper.setOnClickListener(this);
            tipView.setText(getResources().getString(R.string.hot_comments_tip_enable));
            tipView.setTextColor(resolveColor(R.color.article_hot_comment_tip_text_color_enable));
        }
    }

    private int resolveColor(int color) {
        return getResources().getColor(color);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Returns false before any comments have been shown, since no adapter exists yet. Otherwise it
     * passes back the adapter's result.
     */
    public boolean refreshComment(Comment c) {
        if (adapter == null) {
            return false;
        } else {
            return adapter.refreshComment(c);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the hot-comments screen for the current article id. This is reachable only while
        // paging has a next URL.
        Intent intent = new Intent(getContext(), ArticleHotCommentsActivity.class);
        intent.putExtra("article_id", article.getId());
        getContext().startActivity(intent);
    }
}
