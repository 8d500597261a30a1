package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A tappable settings row; its content comes from the layout that holds it.
 */
public class SettingActionView extends RelativeLayout {

    public SettingActionView(Context context) {
        super(context);
    }

    public SettingActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
