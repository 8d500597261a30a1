/*
 * One product card of the hot list. The constructor forces the card's width when given a positive
 * width and makes the whole row clickable. bind stores the wrapper and fills the card from its
 * Item, and onClick dispatches on the wrapper's type. Every tap reports the item's ad monitors
 * first. An item_list opens the group screen. A shop_item, or any other type, logs a sku_click
 * with its own sku type and source before opening the shop item or the item.
 */
package com.cytavel.evvivio.module.hot_product.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Item;
import com.cytavel.evvivio.bean.ItemWrapper;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.SkuSourceMapper;
import com.cytavel.evvivio.module.analysis.cpt.AdMonitor2;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * One entry of the hot list: the product card of an item, an item group or a shop item. A tap
 * opens the item, the group's list or the shop's product page.
 */
public class ItemWrapperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ProductItemView productView;
    private ItemWrapper wrapper;

    public ItemWrapperViewHolder(View itemView, int itemWidth) {
        super(itemView);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The width is set only when the view already has layout params and the width is positive;
        // 0 or less keeps the layout's own width.
        if (params != null && itemWidth > 0) {
            params.width = itemWidth;
            itemView.setLayoutParams(params);
        }
        productView = (ProductItemView) itemView.findViewById(R.id.product_item_view);
        itemView.setOnClickListener(this);
    }

    public void bind(int position, ItemWrapper wrapper) {
        this.wrapper = wrapper;
        productView.setContent(wrapper.getData());
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // A tap before bind, or on a wrapper without data, does nothing.
        if (wrapper == null || wrapper.getData() == null) {
            return;
        }
        Item item = wrapper.getData();
        AdMonitor2.reportClick(v.getContext(), item.getAd_monitors());
        if ("item_list".equals(wrapper.getType())) {
            // The group id goes into Router's cache under this key before the group activity is
            // opened by its class name.
            Router.setCache("key_item_group_id", item.getId());
            Router.pageLocal(v.getContext(), "com.cytavel.evvivio.module.hot_product.ItemGroupActivity");
        } else if ("shop_item".equals(wrapper.getType())) {
            BiEventBuilder.click(v.getContext(), "sku_click")
                    .setSkuId(item.getId())
                    .setSkuType("by_cytavel")
                    .setSkuSource("shop")
                    .commitWithJump();
            Router.shopItem(v.getContext(), item.getId());
        } else {
            BiEventBuilder.click(v.getContext(), "sku_click")
                    .setSkuId(item.getId())
                    .setSkuType("by_third")
                    .setSkuSource(SkuSourceMapper.fromPurchaseType(item.getPurchase_type()))
                    .commitWithJump();
            Router.item(v.getContext(), item.getId());
        }
    }
}
