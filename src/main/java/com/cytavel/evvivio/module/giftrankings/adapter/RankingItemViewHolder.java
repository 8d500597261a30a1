/*
 * Holds one ranking card. The constructor can force the card's width and makes the whole card
 * clickable. bind keeps the item and channel for the click and passes drawing to ProductItemView.
 * onClick logs a BI click, reports the item's ad monitors, and then routes to the shop product
 * page or to the item page.
 */
package com.cytavel.evvivio.module.giftrankings.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.cpt.AdMonitor2;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * One item of a ranking grid: the product card, with its rank tag when the ranking shows ranks.
 * A tap opens the item (a shop item opens the shop's product page).
 */
public class RankingItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ProductItemView productView;
    private ItemMix item;
    private String channelId;

    public RankingItemViewHolder(View itemView, int itemWidth) {
        super(itemView);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The width is forced only when the view already has layout params and a positive width
        // was given; otherwise the layout's own width stands.
        if (params != null && itemWidth > 0) {
            params.width = itemWidth;
            itemView.setLayoutParams(params);
        }
        productView = (ProductItemView) itemView.findViewById(R.id.product_item_view);
        itemView.setOnClickListener(this);
    }

    /**
     * position is the item's place in the ranking, 0 for the first.
     */
    public void bind(ItemMix item, boolean showTopMark, int position, String channelId) {
        this.item = item;
        this.channelId = channelId;
        productView.bindMixWithPosition(item, showTopMark, position);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // A tap before any bind does nothing, because item is still null.
        if (item == null) {
            return;
        }
        // An item counts as a shop item when it is a self product or carries a shop item id. This
        // one choice sets both the logged sku type and the route below.
        boolean shopItem = item.isSearchSelfProduct() || item.hasShopItemId();
        BiEventBuilder.click(v.getContext(), "sku_click")
                .setSkuId(item.getId())
                .setSource("hot_tab")
                .setRankId(channelId)
                .setSkuType(shopItem ? "by_cytavel" : "by_third")
                .commitWithJump();
        AdMonitor2.reportClick(v.getContext(), item.getAd_monitors());
        if (shopItem) {
            // A shop item id, when present, takes precedence over the item's own id.
            Router.shopItem(v.getContext(), item.hasShopItemId() ? item.getShop_item_id() : item.getId());
        } else {
            Router.item(v.getContext(), item.getId());
        }
    }
}
