/*
 * Lays out three empty containers side by side and hands them out through getters, so the hosting
 * screen adds its own views into each. The left and right panels wrap their content, and the
 * centre takes the remaining width. ActionBarHost is how a screen exposes its bar.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The older version's action bar: a left, a centre and a right panel that the screen fills (see
 * util.PanelCallbacks).
 */
public class YaActionBar extends LinearLayout {

    private final LinearLayout panelLeft;
    private final LinearLayout panelCenter;
    private final LinearLayout panelRight;

    public YaActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of these calls sets the child order: left, centre, right.
        panelLeft = panel(0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        panelCenter = panel(1, Gravity.CENTER);
        panelRight = panel(0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    private LinearLayout panel(float weight, int gravity) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setGravity(gravity);
        // Weight 0 gives a wrap-content panel; any other weight gives width 0, so the weight
        // shares out the leftover space. Height fills the bar.
        addView(panel, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
        return panel;
    }

    public LinearLayout getPanelLeft() {
        return panelLeft;
    }

    public LinearLayout getPanelCenter() {
        return panelCenter;
    }

    public LinearLayout getPanelRight() {
        return panelRight;
    }

    /**
     * A screen that shows a YaActionBar.
     */
    public interface ActionBarHost {
        YaActionBar getYaActionBar();
    }
}
