/*
 * Builds a coupon row through create and fills its two text views from a Coupon in bind.
 */
package com.cytavel.evvivio.module.giftReminder.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;

/**
 * One coupon of the reminder coupon popup: the amount off and the lowest order it needs.
 */
public class CouponViewHolder extends RecyclerView.ViewHolder {

    private final TextView reductionView;
    private final TextView lowerBoundView;

    public CouponViewHolder(View itemView) {
        super(itemView);
        reductionView = (TextView) itemView.findViewById(R.id.reminder_coupon_reduction);
        lowerBoundView = (TextView) itemView.findViewById(R.id.reminder_coupon_lower_bound);
    }

    public static CouponViewHolder create(Context context) {
        // Inflating without a parent drops the root layout attributes of the item XML, so the
        // row's full width and wrapped height are set here by hand.
        View view = View.inflate(context, R.layout.item_reminder_coupon, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CouponViewHolder(view);
    }

    public void bind(int position, Coupon coupon) {
        reductionView.setText(coupon.getReduction());
        // The lower bound is placed into the string resource format, read through the row's own
        // context.
        lowerBoundView.setText(itemView.getContext().getString(R.string.reminder_coupon_lower_bound, coupon.getLower_bound()));
    }
}
