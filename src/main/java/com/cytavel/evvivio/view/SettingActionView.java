/*
 * Inflates a three-text settings row into this view and sets the title once, from the android:text
 * attribute read at construction. The message and extra message are filled afterwards through the
 * two setters. The one-argument constructor takes the same path with null attributes.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

/**
 * A settings row: its title (the android:text of the layout), the current value and an extra
 * note.
 */
public class SettingActionView extends LinearLayout {

    private TextView messageView;
    private TextView extraMessageView;

    public SettingActionView(Context context) {
        this(context, null);
    }

    public SettingActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_setting_action, this);
        messageView = (TextView) findViewById(R.id.setting_action_message);
        extraMessageView = (TextView) findViewById(R.id.setting_action_extra_message);
        // Asks for android.R.attr.text only, so index 0 of the array is that attribute; recycle
        // must follow once the text has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.setting_action_title)).setText(a.getText(0));
        a.recycle();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setExtraMessage(String message) {
        extraMessageView.setText(message);
    }
}
