package com.cytavel.evvivio.view.tip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * A tip floating over the bottom of the home screen, above the bottom navigation: a title and a
 * line of text from the remote config, closed by its close button or by back.
 */
public class FloatingTipView extends FrameLayout {

    private TextView titleView;
    private TextView textView;

    public FloatingTipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_floating_tip, this, true);
        titleView = (TextView) findViewById(R.id.floating_tip_title);
        textView = (TextView) findViewById(R.id.floating_tip_text);
        findViewById(R.id.floating_tip_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                hide();
            }
        });
    }

    public void setTexts(String title, String text) {
        titleView.setText(title);
        textView.setText(text);
    }

    /**
     * Adds the tip to the bottom of the given container (the window's decor view), 60dp above its
     * bottom edge so the navigation bar stays free.
     */
    public void show(ViewGroup container) {
        if (getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        params.bottomMargin = DensityUtil.dp2px(60);
        container.addView(this, params);
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
