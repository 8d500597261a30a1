/*
 * Inflates the present message layout into a vertical column. It shows the title of the item
 * passed to setContent, and getDescription returns whatever the user has typed. Only the two views
 * are kept, so the text returned is the live contents of the input.
 */
package com.cytavel.evvivio.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;

/**
 * The gift being sent and the message written to go with it.
 */
public class ShopPresentMessageView extends LinearLayout {

    private final TextView titleView;
    private final EditText messageInput;

    public ShopPresentMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_shop_present_message, this);
        titleView = (TextView) findViewById(R.id.present_title);
        messageInput = (EditText) findViewById(R.id.present_message);
    }

    public void setContent(OrderItemInfo item) {
        titleView.setText(item.getTitle());
    }

    public String getDescription() {
        // Gives the current text, an empty string if nothing was typed.
        return messageInput.getText().toString();
    }
}
