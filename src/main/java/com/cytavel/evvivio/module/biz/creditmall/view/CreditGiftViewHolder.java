/*
 * Grid cell for a gift, wrapping a CreditSkuView that renders a CreditGift.
 */
package com.cytavel.evvivio.module.biz.creditmall.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cytavel.evvivio.bean.credit_mall.CreditGift;

/**
 * A gift (type 0) of the credit mall's grid.
 */
public class CreditGiftViewHolder extends RecyclerView.ViewHolder {

    /**
     * Private, so every holder is made by create with a CreditSkuView, which keeps the cast in
     * bind valid.
     */
    private CreditGiftViewHolder(CreditSkuView view) {
        super(view);
    }

    public static CreditGiftViewHolder create(Context context) {
        return new CreditGiftViewHolder(new CreditSkuView(context));
    }

    public void bind(CreditGift gift) {
        ((CreditSkuView) itemView).setContent(gift);
    }
}
