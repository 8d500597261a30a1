/*
 * Inflates the order item layout into this view once; each bindData fills the title, price and
 * quantity from one order item.
 */
package com.cytavel.evvivio.view.shop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;

/**
 * One item of an order: title, unit price and quantity.
 */
public class OrderShopItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView priceView;
    private final TextView quantityView;

    public OrderShopItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_order_shop_item, this);
        titleView = (TextView) findViewById(R.id.order_item_title);
        priceView = (TextView) findViewById(R.id.order_item_price);
        quantityView = (TextView) findViewById(R.id.order_item_quantity);
    }

    public void bindData(int position, OrderItemInfo item) {
        titleView.setText(item.getTitle());
        // The unit price goes through the yuan_format string resource, so its display format is
        // defined in resources.
        priceView.setText(getResources().getString(R.string.yuan_format, item.getUnitPrice()));
        // Quantity gets a multiplication-sign prefix, so 3 shows as "× 3".
        quantityView.setText("× " + item.getQuantity());
    }
}
