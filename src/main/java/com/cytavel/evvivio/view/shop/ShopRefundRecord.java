package com.cytavel.evvivio.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Refund;

/**
 * The refund for the gifts of an order that nobody received; shown only when there is one.
 */
public class ShopRefundRecord extends TextView {

    public ShopRefundRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefund(Refund refund, boolean partlyReceived) {
        if (refund == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText(getResources().getString(partlyReceived ? R.string.shop_refund_part_format : R.string.shop_refund_all_format,
                refund.getStatusCn(), refund.getAmount()));
    }
}
