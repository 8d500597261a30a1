package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The wide button at the bottom of a screen. Its background colour shows whether the next step
 * can be taken.
 */
public class BottomButton extends Button {

    public BottomButton(Context context) {
        super(context);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setButtonStatus(int colorId) {
        setBackgroundColor(getResources().getColor(colorId));
    }
}
