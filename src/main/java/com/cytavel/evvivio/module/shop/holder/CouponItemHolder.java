/*
 * Shows one coupon in a list. The view is inflated without a parent and then given full-width
 * layout params. For reduction type 3, bind shows sale_ratio as a discount; for any other type it
 * shows the reduction in yuan. The minimum order amount is shown below.
 */
package com.cytavel.evvivio.module.shop.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;

/**
 * One coupon: its value (an amount off, or a discount for reduction type 3) and the order amount
 * it needs.
 */
public class CouponItemHolder extends RecyclerView.ViewHolder {

    private final TextView valueView;
    private final TextView boundView;

    private CouponItemHolder(View itemView) {
        super(itemView);
        // Inflating with a null parent drops the root's XML layout params, so full width and
        // wrap-content height are set here.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        valueView = (TextView) itemView.findViewById(R.id.coupon_value);
        boundView = (TextView) itemView.findViewById(R.id.coupon_lower_bound);
    }

    public static CouponItemHolder create(Context context) {
        return new CouponItemHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_view, null));
    }

    public void bind(int position, Coupon coupon) {
        if (coupon.getReduction_type() == 3) {
            // sale_ratio is parsed with Float.parseFloat, which throws on null or non-numeric
            // text.
            valueView.setText(itemView.getResources().getString(R.string.coupon_discount_format,
                    DiscountFormatter.format(Float.parseFloat(coupon.getSale_ratio()))));
        } else {
            valueView.setText(itemView.getResources().getString(R.string.yuan_format, coupon.getReduction()));
        }
        boundView.setText(itemView.getResources().getString(R.string.coupon_lower_bound_format, coupon.getLower_bound()));
    }
}
