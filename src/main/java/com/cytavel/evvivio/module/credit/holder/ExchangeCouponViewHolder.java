/*
 * Finds the two text views once and fills them per record in bind.
 */
package com.cytavel.evvivio.module.credit.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.ExchangeRecord;

/**
 * One exchanged coupon: its title and the credits spent.
 */
public class ExchangeCouponViewHolder extends RecyclerView.ViewHolder {

    private TextView couponTitle;
    private TextView couponCredit;

    public ExchangeCouponViewHolder(View itemView) {
        super(itemView);
        couponTitle = (TextView) itemView.findViewById(R.id.coupon_title);
        couponCredit = (TextView) itemView.findViewById(R.id.coupon_credit);
    }

    public void bind(int position, ExchangeRecord record) {
        // A record without its coupon object clears the title, so a recycled row does not keep the
        // previous coupon's text.
        if (record.getObject() != null) {
            couponTitle.setText(record.getObject().getTitle());
        } else {
            couponTitle.setText(null);
        }
        // The credits spent, shown as a bare number.
        couponCredit.setText(String.valueOf(record.getCredit()));
    }
}
