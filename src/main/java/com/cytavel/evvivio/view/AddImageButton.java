package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The button that stands where a picture is still to be added.
 */
public class AddImageButton extends ImageButton {

    public AddImageButton(Context context) {
        super(context);
    }

    public AddImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
