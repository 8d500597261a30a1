/*
 * Grid cell for a coupon, wrapping a CreditCouponView that renders a CreditGift.
 */
package com.cytavel.evvivio.module.biz.creditmall.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cytavel.evvivio.bean.credit_mall.CreditGift;

/**
 * A coupon (type 1) of the credit mall's grid.
 */
public class CreditCouponViewHolder extends RecyclerView.ViewHolder {

    /**
     * Private, so every holder is made by create with a CreditCouponView, which keeps the cast in
     * bind valid.
     */
    private CreditCouponViewHolder(CreditCouponView view) {
        super(view);
    }

    public static CreditCouponViewHolder create(Context context) {
        return new CreditCouponViewHolder(new CreditCouponView(context));
    }

    public void bind(CreditGift gift) {
        ((CreditCouponView) itemView).setContent(gift);
    }
}
