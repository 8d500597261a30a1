/*
 * Rebuilds a vertical column of text lines on each setData, one per receiver, formatted from the
 * nickname and quantity by a string resource.
 */
package com.cytavel.evvivio.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.ShopReceiveInfo;

import java.util.List;

/**
 * Who received the gifts of an order: one line per friend.
 */
public class ShopReceiveRecordView extends LinearLayout {

    public ShopReceiveRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<ShopReceiveInfo.Receiver> receivers) {
        // Clearing first makes repeated calls replace the lines rather than append to them; an
        // empty list leaves the view empty.
        removeAllViews();
        for (ShopReceiveInfo.Receiver receiver : receivers) {
            TextView line = new TextView(getContext());
            line.setText(getResources().getString(R.string.shop_receiver_line_format, receiver.getNickname(), receiver.getQuantity()));
            addView(line);
        }
    }
}
