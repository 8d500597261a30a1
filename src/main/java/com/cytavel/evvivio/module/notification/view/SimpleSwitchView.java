/*
 * Settings row with a title, an image switch drawn by SwitchDrawable, and a divider line. The
 * on/off state is simply the ImageView's selected flag. The XML constructors inflate the layout
 * first and then read the switchTitle attribute into the title view, which needs the inflated
 * views to already exist.
 */
package com.cytavel.evvivio.module.notification.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.views.SwitchDrawable;

public class SimpleSwitchView extends FrameLayout {

    private TextView titleView;
    private ImageView switchView;
    private View lineView;

    public SimpleSwitchView(Context context) {
        super(context);
        initViews();
    }

    public SimpleSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    public SimpleSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.simple_switch_view, this);
        // When the view is inflated from XML, the parent later assigns its own layout params, so
        // these only hold for code-created instances.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The title id comes from a different R class than the other two views.
        titleView = (TextView) findViewById(com.cytavel.evvivio.module.R.id.title);
        switchView = (ImageView) findViewById(R.id.extra_switch);
        switchView.setImageDrawable(new SwitchDrawable(getContext()));
        lineView = findViewById(R.id.internal_line);
    }

    public void setLineVisible(boolean lineVisible) {
        lineView.setVisibility(lineVisible ? View.VISIBLE : View.GONE);
    }

    private void applyAttributes(AttributeSet attrs) {
        Resources.Theme theme = getContext().getTheme();
        // The switchTitle attribute is used as the title text. If it is absent,
        // getString gives null.
        TypedArray array = theme.obtainStyledAttributes(attrs, R.styleable.SimpleSwitchView, 0, 0);
        try {
            titleView.setText(array.getString(R.styleable.SimpleSwitchView_switchTitle));
        } finally {
            // Recycling in finally returns the TypedArray even if setText throws.
            array.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        // TextView stores setText(null) as empty text, so a missing switchTitle makes this return
        // an empty string, not null.
        return titleView.getText().toString();
    }

    public void setSwitchOn(boolean on) {
        // Only the selected flag changes; no listener is notified and no click handling is set up
        // here.
        switchView.setSelected(on);
    }

    public boolean isSwitchOn() {
        return switchView.isSelected();
    }

    public void setTitleAndSwitch(String title, boolean isSwitchOn) {
        titleView.setText(title);
        setSwitchOn(isSwitchOn);
    }
}
