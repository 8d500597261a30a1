/*
 * Two-tab switch that inflates a left tab, a right tab and a cursor view into itself. A tap runs
 * applySelection, which bolds and selects the tapped tab and reports whether the selection
 * changed. Only on a change does the cursor slide from the old index to the new one and the
 * listener hear about it. selectTabAt drives the same path through performClick. A listener must
 * be set before any tab change, because onClick calls it without a null check.
 */
package com.cytavel.evvivio.module.category.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CategorySwitchTab extends RelativeLayout implements View.OnClickListener {

    private TextView leftTab, rightTab;

    /**
     * 0 is the left tab and 1 the right; this drives the cursor start point, while the tabs' own
     * selected flags decide whether a tap counts as a change.
     */
    private int selectedIndex = 0;

    private View cursor;

    private TabChangeListener listener;

    public CategorySwitchTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CategorySwitchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CategorySwitchTab(Context context) {
        super(context);
        initView(context);
    }

    public void setOnSwitchTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        // The layout must provide the left, right and cursor IDs looked up below, or later calls
        // on them fail.
        LayoutInflater.from(context).inflate(R.layout.widget_catetory_switch_tab, this);
        leftTab = (TextView) findViewById(R.id.widget_switch_tab_left);
        rightTab = (TextView) findViewById(R.id.widget_switch_tab_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        cursor = findViewById(R.id.widget_switch_tab_cursor);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        boolean result;

        switch (v.getId()) {
            case R.id.widget_switch_tab_left:
                result = applySelection(0);
                if (result) {
                    // The animation must read the old selectedIndex before it is overwritten. If
                    // the layout leaves the left tab unselected, a first tap on it still counts as
                    // a change: the cursor animates from 0 to 0 and the listener fires with 0.
                    animateCursor(selectedIndex, 0);
                    selectedIndex = 0;
                    listener.onTabSelected(selectedIndex);
                }
                break;
            case R.id.widget_switch_tab_right:
                result = applySelection(1);
                if (result) {
                    animateCursor(selectedIndex, 1);
                    selectedIndex = 1;
                    listener.onTabSelected(selectedIndex);
                }
                break;
            default:
                break;
        }
    }

    private void animateCursor(int startPoint, int endPoint) {
        // Offsets are multiples of the cursor's own width, so moving from 0 to 1 shifts it right
        // by exactly one cursor width; the Y offset stays 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startPoint * 1.0f,
                Animation.RELATIVE_TO_SELF, endPoint * 1.0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(200);
        // Fill-after keeps the cursor at its end offset after the 200 ms run. The view's layout
        // position does not move, which is why the next animation starts from the old index
        // instead of 0.
        translateAnimation.setFillAfter(true);
        cursor.startAnimation(translateAnimation);
    }

    /**
     * @return 当index是当前index时，return false; 否则返回true
     */
    private boolean applySelection(int index) {
        // An index other than 0 or 1 touches neither tab and still returns true; onClick only ever
        // passes 0 or 1.
        boolean ret = true;
        if (index == 0) {
            if (!leftTab.isSelected()) {
                leftTab.setTypeface(null, Typeface.BOLD);
                leftTab.setSelected(true);
                rightTab.setTypeface(null, Typeface.NORMAL);
                rightTab.setSelected(false);
            } else {
                ret = false;
            }
        } else if (1 == index) {
            if (!rightTab.isSelected()) {
                rightTab.setTypeface(null, Typeface.BOLD);
                rightTab.setSelected(true);
                leftTab.setTypeface(null, Typeface.NORMAL);
                leftTab.setSelected(false);
            } else {
                ret = false;
            }
        }
        return ret;
    }

    public void selectTabAt(int index) {
        if (index == 0) {
            // performClick runs onClick, so the typeface change, the animation, the listener call
            // and the click tracing all happen just as for a tap; other indices are ignored.
            leftTab.performClick();
        } else if (1 == index) {
            rightTab.performClick();
        }
    }

    public interface TabChangeListener {
        void onTabSelected(int index);
    }

}
