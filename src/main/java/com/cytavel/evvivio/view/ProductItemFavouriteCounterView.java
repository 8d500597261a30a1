/*
 * Shows a favourite count as plain digits; setCount(12) displays "12".
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows how many users marked an item as favourite.
 */
public class ProductItemFavouriteCounterView extends TextView {

    public ProductItemFavouriteCounterView(Context context) {
        this(context, null);
    }

    public ProductItemFavouriteCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        setText(String.valueOf(count));
    }
}
