/*
 * Holds one card inflated from the shared column card layout and binds a channel item into it.
 * create builds the view and the holder. bind keeps the item and fills the cover, title and
 * introduction. A tap logs a click event with the item's title and id, then opens
 * Router.brandCollections for that id.
 */
package com.cytavel.evvivio.view.column;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * A card for a collection of shop collections (a merchant's collections) in a channel list. A
 * tap opens the merchant's collection page.
 */
public class ColumnCollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private NetImageView cover;
    private TextView title;
    private TextView introduction;
    private ChannelItem item;

    private ColumnCollectionViewHolder(View itemView) {
        super(itemView);
        cover = (NetImageView) itemView.findViewById(R.id.card_cover);
        title = (TextView) itemView.findViewById(R.id.card_title);
        introduction = (TextView) itemView.findViewById(R.id.card_introduction);
        itemView.setOnClickListener(this);
    }

    public static ColumnCollectionViewHolder create(Context context) {
        View view = View.inflate(context, R.layout.view_column_card, null);
        // The card is inflated with no parent, so RecyclerView params are attached here to make it
        // full width and as tall as its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ColumnCollectionViewHolder(view);
    }

    public void bind(ChannelItem item) {
        this.item = item;
        cover.setImageUrl(item.getCoverWebpImageUrl());
        title.setText(item.getTitle());
        introduction.setText(item.getIntroduction());
        // Visibility is set both ways on every bind because holders are reused; an empty or null
        // introduction hides its view.
        introduction.setVisibility(TextUtils.isEmpty(item.getIntroduction()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // item stays null until the first bind, so a tap before that is ignored.
        if (item != null) {
            BiEventBuilder.click(v.getContext(), "collection_click")
                    .setCollectionName(item.getTitle())
                    .setCollectionsId(item.getId())
                    .commitWithJump();
            Router.brandCollections(v.getContext(), item.getId());
        }
    }
}
