package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A centred message with an optional picture above it, for empty and error states.
 */
public class SimpleMessageView extends TextView {

    public SimpleMessageView(Context context) {
        super(context);
        init();
    }

    public SimpleMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setCompoundDrawablePadding((int) (12 * getResources().getDisplayMetrics().density));
    }

    public void setMessage(int resId) {
        setText(resId);
    }

    /**
     * The picture shown above the message.
     */
    public void setDrawable(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
