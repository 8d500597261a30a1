/*
 * Compound view that inflates an icon above a title, with a count badge hidden until a positive
 * count is set. init reads the icon, title and icon size from XML, then binds the three child
 * views from the inflated layout. It keeps the icon and the badge for later calls.
 */
package com.cytavel.evvivio.module.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.module.base.R;

public class WidgetIconTitle extends RelativeLayout {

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

    ImageView iconView;

    TextView countView;

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WidgetIconTitle, defStyle, 0);

        // Without a top_icon attribute, the icon falls back to the color resource white_faf5f5.
        int iconResId = typedArray.getResourceId(R.styleable.WidgetIconTitle_top_icon, R.color.white_faf5f5);
        int titleResId = typedArray.getResourceId(R.styleable.WidgetIconTitle_bottom_title, 0);
        int iconSize = typedArray.getDimensionPixelSize(R.styleable.WidgetIconTitle_image_size, 0);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.widget_icon_title, this, true);

        iconView = (ImageView) this.findViewById(R.id.top_icon);
        iconView.setImageResource(iconResId);
        // A positive size replaces the icon's inflated layout params with a square of that size
        // centred horizontally, dropping any other rules from the layout file.
        if (iconSize > 0) {
            LayoutParams params = new LayoutParams(iconSize, iconSize);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconView.setLayoutParams(params);
        }

        TextView titleView = (TextView) this.findViewById(R.id.bottom_title);
        // Only a positive resource id sets the text, so when the attribute is absent the layout's
        // own title stays.
        if (titleResId > 0) {
            titleView.setText(titleResId);
        }

        countView = (TextView) this.findViewById(R.id.count);
        countView.setVisibility(GONE);
    }

    public void setCount(int count) {
        // Zero or negative counts clear and hide the badge, while a count of 5 shows "5".
        if (count > 0) {
            countView.setText(String.valueOf(count));
            countView.setVisibility(VISIBLE);
        } else {
            countView.setText("");
            countView.setVisibility(GONE);
        }
    }

    public View getIcon() {
        return iconView;
    }
}
