package com.cytavel.evvivio.module.commodity.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView;

/**
 * Grid cell of the commodity collection pages. Its view (layout item_product_viewholder) is a
 * ProductItemView, which shows the item.
 */
public class ProductViewHolder extends RecyclerView.ViewHolder {

    public ProductViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(ItemInfo item) {
        ((ProductItemView) itemView).setContent(item);
    }
}
