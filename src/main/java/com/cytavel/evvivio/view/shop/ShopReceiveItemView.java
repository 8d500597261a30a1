/*
 * A padded text line showing the title and quantity of the item at a given index of a receive
 * record's item list.
 */
package com.cytavel.evvivio.view.shop;

import android.content.Context;
import android.widget.TextView;

import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.bean.shop.ShopReceiveInfo;

/**
 * One item of a gift order on the receive page: title and quantity.
 */
public class ShopReceiveItemView extends TextView {

    public ShopReceiveItemView(Context context) {
        super(context);
        // 12 dp on every side; density 2 gives 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void bind(int position, ShopReceiveInfo receiveInfo) {
        // position must be a valid index into the item list.
        OrderItemInfo item = receiveInfo.getOrderItemInfo().get(position);
        setText(item.getTitle() + " × " + item.getQuantity());
    }
}
