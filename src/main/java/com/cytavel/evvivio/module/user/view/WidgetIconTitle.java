/*
 * A compound view that shows an icon above a title with a count badge. The icon and title are read
 * from XML attributes, and setCount shows or hides the badge.
 */
package com.cytavel.evvivio.module.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class WidgetIconTitle extends RelativeLayout {

    TextView countView;

    public WidgetIconTitle(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WidgetIconTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WidgetIconTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray typedArray =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.WidgetIconTitle,
                        defStyleAttr,
                        0);

        // When unset, the icon and title fall back to the cart icon and cart text.
        int topIconResId = typedArray.getResourceId(R.styleable.WidgetIconTitle_top_icon, R.drawable.icon_cart_grey);
        int bottomTitleId = typedArray.getResourceId(R.styleable.WidgetIconTitle_bottom_title, R.string.cart);
        // Both ids are read before recycling, because the typed array cannot be used afterwards.
        typedArray.recycle();

        // Inflating with attachToRoot true adds the children directly to this RelativeLayout, so
        // the lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.widget_icon_title, this, true);
        ((ImageView) findViewById(R.id.top_icon)).setImageResource(topIconResId);
        ((TextView) findViewById(R.id.bottom_title)).setText(bottomTitleId);
        countView = (TextView) findViewById(R.id.count);
        // The badge stays hidden until setCount receives a positive value.
        countView.setVisibility(GONE);
    }

    public void setCount(int count) {
        // setCount(3) shows "3"; zero or a negative count clears the text and hides the badge.
        if (count > 0) {
            countView.setText(String.valueOf(count));
            countView.setVisibility(VISIBLE);
        } else {
            countView.setText("");
            countView.setVisibility(GONE);
        }
    }
}
