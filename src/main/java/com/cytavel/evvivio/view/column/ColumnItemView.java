/*
 * Inflates the column card layout into itself and shows one channel item, along with a divider and
 * a new mark. setData must run before a tap does anything. onClick branches on the item's type:
 * collection items log a collection click and open topics, and all other items log a column click
 * and open the column. Both branches are keyed by the item's id.
 */
package com.cytavel.evvivio.view.column;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * A channel card that is not a post, such as a column: cover, title and introduction. A tap
 * opens the column (a topic collection opens the topic).
 */
public class ColumnItemView extends LinearLayout implements View.OnClickListener {

    private NetImageView cover;
    private TextView title;
    private TextView introduction;
    private View divider;
    private View newMark;
    private ChannelItem item;

    public ColumnItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.post_item_bg));
        inflate(context, R.layout.view_column_card, this);
        cover = (NetImageView) findViewById(R.id.card_cover);
        title = (TextView) findViewById(R.id.card_title);
        introduction = (TextView) findViewById(R.id.card_introduction);
        divider = findViewById(R.id.card_divider);
        newMark = findViewById(R.id.card_new_mark);
        setOnClickListener(this);
    }

    /**
     * The last card of a list has no divider under it; a new card carries the "new" mark.
     */
    public void setData(boolean isLastItem, boolean isNew, ChannelItem item) {
        this.item = item;
        cover.setImageUrl(item.getCoverWebpImageUrl());
        title.setText(item.getTitle());
        introduction.setText(item.getIntroduction());
        // Each visibility here is set both ways on every call, so a reused view never keeps an
        // earlier item's state.
        introduction.setVisibility(TextUtils.isEmpty(item.getIntroduction()) ? GONE : VISIBLE);
        divider.setVisibility(isLastItem ? GONE : VISIBLE);
        // The mark shows when either the caller or the item says new: with isNew false and
        // item.isNew() true, it still shows.
        newMark.setVisibility(isNew || item.isNew() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (item == null) {
            return;
        }
        // This one type check chooses the event name, its fields and the route.
        if (item.isTypeCollection()) {
            BiEventBuilder.click(getContext(), "collection_click")
                    .setCollectionName(item.getTitle())
                    .setCollectionsId(item.getId())
                    .commitWithJump();
            Router.topics(getContext(), item.getId());
        } else {
            BiEventBuilder.click(getContext(), "column_click")
                    .setColumnId(item.getId())
                    .commitWithJump();
            Router.column(getContext(), item.getId());
        }
    }
}
