/*
 * Displays one order line: title, price, quantity text and a network-loaded cover image, all
 * inflated into this FrameLayout during construction. setContent builds the price and quantity
 * text from an OrderItemInfo through string resources. setContent2 writes caller-formatted strings
 * exactly as given and leaves any wrapper listener as it was.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ShopProductItemView extends FrameLayout {
    private TextView nameView;
    private TextView priceView;
    private TextView countView;
    private NetImageView coverImage;

    public ShopProductItemView(Context context) {
        this(context, null);
    }

    public ShopProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.item_shop_product_item, this);
        nameView = (TextView) findViewById(R.id.shop_product_name);
        priceView = (TextView) findViewById(R.id.shop_product_price);
        countView = (TextView) findViewById(R.id.shop_product_count);
        coverImage = (NetImageView) findViewById(R.id.shop_pic);
    }

    public void setContent(OrderItemInfo info) {
        nameView.setText(info.getTitle());
        // The unit price is passed to the yuan_format resource, so its display format is defined
        // by that string rather than here.
        priceView.setText(getContext().getString(R.string.yuan_format, info.getUnitPrice()));
        // The quantity is inserted into the ship_product_num resource in the same way.
        countView.setText(getContext().getString(R.string.ship_product_num, info.getQuantity()));
        coverImage.setImageUrl(info.getCoverImageUrl());
        // The wrapper's listener only reports the click to the tracing agent, and setting it also
        // makes the wrapper clickable. Each call replaces the previous listener.
        findViewById(R.id.shop_product_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
            }
        });
        
    }
    
    /**
     * 直接设置商品的各项显示内容
     * @param title
     * @param price
     * @param count
     * @param imageUrl
     */
    public void setContent2(String title, String price, String count, String imageUrl) {
    	nameView.setText(title);
        priceView.setText(price);
        countView.setText(count);
        coverImage.setImageUrl(imageUrl);
    }
}
