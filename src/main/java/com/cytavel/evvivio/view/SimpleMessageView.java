/*
 * Builds a vertical, centred column in code: an image above a centred text, with the image hidden
 * until a picture is set. All three constructors go through init, so both children exist however
 * the view is created. Callers set the message, and the picture if wanted, by resource id.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred message with an optional picture above it, for empty and error states.
 */
public class SimpleMessageView extends LinearLayout {

    private ImageView imageView;

    private TextView messageView;

    public SimpleMessageView(Context context) {
        super(context);
        init(context);
    }

    public SimpleMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // Starts GONE so a view without a picture takes no space; only setDrawable makes it
        // visible, and nothing here hides it again.
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 12 dp in pixels: at density 2.0 the gap above the text is 24 px, at 1.5 it is 18 px.
        params.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        addView(messageView, params);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    /**
     * The picture shown above the message.
     */
    public void setDrawable(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(VISIBLE);
    }
}
