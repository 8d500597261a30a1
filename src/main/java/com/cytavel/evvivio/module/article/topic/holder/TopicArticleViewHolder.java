/*
 * Inflates the topic row and binds a topic's cover and title. It remembers the topic so that a tap
 * routes to that topic's articles.
 */
package com.cytavel.evvivio.module.article.topic.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.TopicArticle;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * One topic of the topic list: its cover and title. A tap opens the topic's articles.
 */
public class TopicArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final NetImageView coverView;
    private final TextView titleView;
    private TopicArticle topic;

    private TopicArticleViewHolder(View itemView) {
        super(itemView);
        // The row is inflated with no parent, so it gets no layout params of its own. Setting
        // MATCH_PARENT width here makes it fill the list's width.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        coverView = (NetImageView) itemView.findViewById(R.id.topic_cover);
        titleView = (TextView) itemView.findViewById(R.id.topic_title);
        itemView.setOnClickListener(this);
    }

    /**
     * The only way to build a holder, since the constructor is private; it inflates
     * list_item_topic_article.
     */
    public static TopicArticleViewHolder create(Context context) {
        return new TopicArticleViewHolder(View.inflate(context, R.layout.list_item_topic_article, null));
    }

    public void bind(int position, TopicArticle topic) {
        // Stored for onClick, which opens the topic by this object's id.
        this.topic = topic;
        coverView.setImageUrl(topic.getCover_image_url());
        titleView.setText(topic.getTitle());
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Taps before the first bind are ignored.
        if (topic != null) {
            Router.topics(v.getContext(), topic.getId());
        }
    }
}
