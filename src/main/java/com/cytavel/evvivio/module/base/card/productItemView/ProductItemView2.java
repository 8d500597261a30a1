/*
 * Holds a ProductItemView as the row's item view. create builds both from a context, and each bind
 * overload passes a mall item or a shop item to the view's setContent.
 */
package com.cytavel.evvivio.module.base.card.productItemView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.shop.ItemInfo;

/**
 * List row holding one ProductItemView, for the product grids built on PtrAdapter.
 */
public class ProductItemView2 extends RecyclerView.ViewHolder {

    private final ProductItemView productView;

    public ProductItemView2(ProductItemView productView) {
        // The card itself is the holder's itemView, so no row layout is inflated.
        super(productView);
        this.productView = productView;
    }

    public static ProductItemView2 create(Context context) {
        return new ProductItemView2(new ProductItemView(context));
    }

    public void bind(ItemMix item) {
        productView.setContent(item);
    }

    public void bind(ItemInfo item) {
        productView.setContent(item);
    }
}
