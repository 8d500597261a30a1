package com.cytavel.evvivio.module.afterSale.view;

import android.content.Context;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.after_sale.AfterSaleResult;

/**
 * Where to send the goods once the merchant has accepted the request: receiver, phone, address
 * and the merchant's instruction.
 */
public class MerchantThroughView extends TextView {

    public MerchantThroughView(Context context) {
        super(context);
    }

    public void setContent(AfterSaleResult result) {
        setText(getResources().getString(R.string.after_sale_merchant_through_format, result.getAfter_sale_name(),
                result.getAfter_sale_phone(), result.getAfter_sale_address(), result.getAfter_sale_instruction()));
    }
}
