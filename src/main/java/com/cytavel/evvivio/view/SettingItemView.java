/*
 * Builds a settings row with an icon and a title from the setting_item_view layout. The
 * three-argument constructor reads the custom XML attributes: icon visibility and resource, title
 * text, size, colour and left margin. The setters let code change the icon, text and colour
 * afterwards.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.Logger;

public class SettingItemView extends FrameLayout {
    private ImageView iconImage;
    private TextView titleText;

    /**
     * This path reads no attributes, so the row keeps whatever the layout itself defines.
     */
    public SettingItemView(Context context) {
        super(context);
        initView(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // The TypedArray is recycled in the finally block so it is returned even if applying an
        // attribute throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingItemView, 0, 0);
        try {
            // The icon is visible unless the attribute says false, and it falls back to a
            // transparent colour resource when no icon is given.
            iconImage.setVisibility(a.getBoolean(R.styleable.SettingItemView_settingIconVisible, true) ? VISIBLE : GONE);
            iconImage.setImageResource(a.getResourceId(R.styleable.SettingItemView_settingIcon, android.R.color.transparent));
            titleText.setText(a.getString(R.styleable.SettingItemView_settingTitle));
            // getDimensionPixelSize already returns pixels, so the size is applied in px to avoid
            // scaling it a second time; the default is 16dp converted by DensityUtil.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.SettingItemView_settingTextSize, DensityUtil.dpToPx(16F)));
            // The colour is applied only when the attribute is set, so the layout's own text
            // colour otherwise stays.
            ColorStateList textColor = a.getColorStateList(R.styleable.SettingItemView_settingTextColor);
            if (textColor != null) {
                titleText.setTextColor(textColor);
            }
            // The cast assumes the title sits inside a RelativeLayout in setting_item_view.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            if (lp == null) {
                Logger.log("SettingItemView", "lp == null");
            } else {
                lp.leftMargin = a.getDimensionPixelSize(R.styleable.SettingItemView_settingLeftMargin, 24);
            }
            titleText.setLayoutParams(lp);
        } finally {
            a.recycle();
        }
    }

    private void initView(Context context) {
        View rootView = View.inflate(context, R.layout.setting_item_view, this);
        rootView.setBackgroundColor(getResources().getColor(R.color.transparent));
        iconImage = (ImageView) findViewById(R.id.image);
        titleText = (TextView) findViewById(R.id.text);
    }

    public void setLeftImageView(int resId) {
        iconImage.setImageResource(resId);
    }

    public void setText(String text) {
        titleText.setText(text);
    }

    /**
     * Despite the parameter name, the value goes straight to TextView.setTextColor, which treats
     * it as an ARGB colour value, not a resource id.
     */
    public void setTextColor(int colorId) {
        titleText.setTextColor(colorId);
    }
}
