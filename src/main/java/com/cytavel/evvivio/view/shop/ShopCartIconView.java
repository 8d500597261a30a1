package com.cytavel.evvivio.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The cart icon of the item page; shows the number of items in the cart (nothing when empty).
 */
public class ShopCartIconView extends TextView {

    public ShopCartIconView(Context context) {
        this(context, null);
    }

    public ShopCartIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        setText(count > 0 ? String.valueOf(count) : "");
    }
}
