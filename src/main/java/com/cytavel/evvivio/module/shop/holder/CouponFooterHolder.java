/*
 * The centered text line shown at the end of a coupon list; build it only through create and fill
 * it with setTitle.
 */
package com.cytavel.evvivio.module.shop.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The line under the last page of a coupon list.
 */
public class CouponFooterHolder extends RecyclerView.ViewHolder {

    private CouponFooterHolder(TextView itemView) {
        super(itemView);
    }

    /**
     * Built in code as a bare TextView, with no layout file.
     */
    public static CouponFooterHolder create(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return new CouponFooterHolder(view);
    }

    /**
     * itemView is the TextView made in create, so the cast always holds.
     */
    public void setTitle(String title) {
        ((TextView) itemView).setText(title);
    }
}
