/*
 * Uses the same card layout as the other column holders, but bind takes a flag that decides
 * whether the cover is shown and loaded. create inflates and wraps the view. bind keeps the item
 * for the click handler, which logs a collection click with the title and id and then opens the
 * commodity collection page for that id.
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
 * A shop collection ("单品合集") card in a channel list, with or without its cover picture. A tap
 * opens the collection.
 */
public class ColumnShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private NetImageView cover;
    private TextView title;
    private TextView introduction;
    private ChannelItem item;

    private ColumnShopViewHolder(View itemView) {
        super(itemView);
        cover = (NetImageView) itemView.findViewById(R.id.card_cover);
        title = (TextView) itemView.findViewById(R.id.card_title);
        introduction = (TextView) itemView.findViewById(R.id.card_introduction);
        itemView.setOnClickListener(this);
    }

    public static ColumnShopViewHolder create(Context context) {
        View view = View.inflate(context, R.layout.view_column_card, null);
        // The view is inflated without a parent, so full-width, wrap-content RecyclerView params
        // are attached here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ColumnShopViewHolder(view);
    }

    public void bind(ChannelItem item, boolean withPicture) {
        this.item = item;
        // Visibility is set on every bind because holders are reused; the image URL is loaded only
        // when the cover will be seen.
        cover.setVisibility(withPicture ? View.VISIBLE : View.GONE);
        if (withPicture) {
            cover.setImageUrl(item.getCoverWebpImageUrl());
        }
        title.setText(item.getTitle());
        introduction.setText(item.getIntroduction());
        introduction.setVisibility(TextUtils.isEmpty(item.getIntroduction()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // No item is bound before the first bind, and a tap then does nothing.
        if (item != null) {
            BiEventBuilder.click(v.getContext(), "collection_click")
                    .setCollectionName(item.getTitle())
                    .setCollectionsId(item.getId())
                    .commitWithJump();
            Router.commodityCollections(v.getContext(), item.getId());
        }
    }
}
