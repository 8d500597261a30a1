/*
 * Shows one coupon in the picker and reports taps to a CouponCheckListener. The holder never
 * changes the selection itself: it sends the wanted new state, and the owner updates the Coupon
 * and rebinds.
 */
package com.cytavel.evvivio.module.shop.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;

/**
 * One coupon of the picker: its value and the amount it needs, checked when chosen. While the
 * empty header shows (no coupon usable), none can be chosen.
 */
public class CouponPickerItemHolder extends RecyclerView.ViewHolder {

    private final TextView valueView;
    private final TextView boundView;
    /**
     * Read at tap time, so a listener set after bind is still used; while it is null, taps are
     * ignored.
     */
    private CouponCheckListener checkListener;

    public CouponPickerItemHolder(View itemView) {
        super(itemView);
        valueView = (TextView) itemView.findViewById(R.id.coupon_value);
        boundView = (TextView) itemView.findViewById(R.id.coupon_lower_bound);
    }

    public void setOnCouponCheckListener(CouponCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void bind(final int position, final Coupon coupon, boolean emptyHeaderShown) {
        if (coupon.getReduction_type() == 3) {
            // Discount coupons (type 3) format sale_ratio with formatDiscount; other types format
            // the reduction as an amount.
            valueView.setText(itemView.getResources().getString(R.string.coupon_discount_format, DiscountFormatter.formatDiscount(coupon.getSale_ratio())));
        } else {
            valueView.setText(itemView.getResources().getString(R.string.yuan_format, DiscountFormatter.format(coupon.getReduction())));
        }
        boundView.setText(itemView.getResources().getString(R.string.coupon_lower_bound_format, DiscountFormatter.format(coupon.getLower_bound())));
        itemView.setSelected(coupon.bSelected());
        // While the empty header shows, the row is disabled and its click listener removed, so a
        // tap does nothing.
        itemView.setEnabled(!emptyHeaderShown);
        itemView.setOnClickListener(emptyHeaderShown ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    // Asks for the opposite of the coupon's current state; for example, tapping a
                    // chosen coupon reports false.
                    checkListener.onItemSelected(position, !coupon.bSelected());
                }
            }
        });
    }

    public interface CouponCheckListener {
        void onItemSelected(int index, boolean select);
    }
}
