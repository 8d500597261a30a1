package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button that stands where the receiver's address is still to be added.
 */
public class AddReceiverButton extends Button {

    public AddReceiverButton(Context context) {
        super(context);
    }

    public AddReceiverButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddReceiverButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
