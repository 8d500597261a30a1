/*
 * Binds one ItemMix to the row's ProductItemView and routes taps on the whole row. The bound item
 * is kept in a field, so bind must run before a tap can open anything.
 */
package com.cytavel.evvivio.module.amazing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * One item of the gift finder's grid. A tap opens the item (a shop item opens the shop's product
 * page).
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ProductItemView productView;
    private ItemMix item;

    public ItemViewHolder(View itemView) {
        super(itemView);
        productView = (ProductItemView) itemView.findViewById(R.id.product_item_view);
        itemView.setOnClickListener(this);
    }

    public void bind(int position, ItemMix item) {
        this.item = item;
        productView.setContent(item);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // A tap before the first bind finds no item and does nothing.
        if (item == null) {
            return;
        }
        // A shop item id, when present, is opened on the shop page in place of the item's own id.
        // A search result from the app's own shop with no such id opens the shop page with its own
        // id. Anything else opens the ordinary item page.
        if (item.isSearchSelfProduct() || item.hasShopItemId()) {
            Router.shopItem(v.getContext(), item.hasShopItemId() ? item.getShop_item_id() : item.getId());
        } else {
            Router.item(v.getContext(), item.getId());
        }
    }
}
