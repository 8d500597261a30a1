/*
 * A compound view of an icon over a text label, set up from XML attributes for the icon resource,
 * the text, the icon size and the gap between icon and text. The one-argument constructor passes
 * null attributes, so every value falls back to its default. The public setters swap the icon or
 * the text after inflation.
 */
package com.cytavel.evvivio.module.userDataCollection.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 用户资料收集器组件
 */
public class WidgetIconDescriptionView extends LinearLayout implements View.OnClickListener{

    private NetImageView icon;
    private TextView description;

    public WidgetIconDescriptionView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public WidgetIconDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WidgetIconDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // All values are read into locals so the TypedArray can be recycled before the layout is
        // inflated.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetIconDescriptionView);
        // The 48 and 7 defaults are raw pixels, not dp.
        int iconId = a.getResourceId(R.styleable.WidgetIconDescriptionView_descriptionIcon, R.color.transparent);
        String desc = a.getString(R.styleable.WidgetIconDescriptionView_descriptionText);
        float iconSize = a.getDimension(R.styleable.WidgetIconDescriptionView_descriptionIconSize, 48);
        float iconDescGap = a.getDimension(R.styleable.WidgetIconDescriptionView_descriptionGap, 7);
        a.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.widget_user_icon_with_description, this, true);
        icon = (NetImageView) findViewById(R.id.widget_icon);
        ImageView circle = (ImageView) findViewById(R.id.widget_circle);
        description = (TextView) findViewById(R.id.widget_description);
        // The icon and the circle get the same square size (the default 48 gives both 48 by 48
        // px), replacing any layout params set by the inflated layout.
        icon.setLayoutParams(new RelativeLayout.LayoutParams((int) iconSize, (int) iconSize));
        icon.setImageResources(iconId);
        circle.setLayoutParams(new RelativeLayout.LayoutParams((int) iconSize, (int) iconSize));
        description.setText(desc);
        // The gap is applied as top padding on the label rather than as a margin.
        description.setPadding(0, (int) iconDescGap, 0, 0);
        // Registering a listener also makes the whole view clickable; the handler itself only
        // records the click event.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
    }

    public void setImageResources(int imageDrawable){
        icon.setImageResources(imageDrawable);
    }

    public void setImageUrl(String imageUrl){
        icon.setImageUrl(imageUrl);
    }

    public void setDescription(String desc){
        description.setText(desc);
    }
}
