/*
 * A three-tab switch bar with a cursor that slides beneath the selected tab. A tab click goes
 * through onClick, which asks selectTab to restyle the tabs. Only if the clicked tab was not
 * already selected does it slide the cursor from the old index to the new one, store the new index
 * and notify the listener. performTabClick drives the same path from code, so programmatic and
 * touch selection behave alike.
 */
package com.cytavel.evvivio.module.credit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CreditRecordSwitchTab extends RelativeLayout implements View.OnClickListener {

    private TextView leftTab;
    private TextView middleTab;
    private TextView rightTab;
    private View cursor;

    /**
     * Index of the tab the cursor sits under: 0 is left, 1 middle, 2 right. moveCursor uses it as
     * the start of each animation, and it starts at 0, the left tab's position.
     */
    private int selectedIndex = 0;

    /**
     * onClick calls it without a null check, so it must be set before any tab is clicked or
     * selected through performTabClick.
     */
    private OnSwitchTabChangeListener listener;

    public CreditRecordSwitchTab(Context context) {
        super(context);
        initView(context);
    }

    public CreditRecordSwitchTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CreditRecordSwitchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.credit_record_switch_tab, this);
        leftTab = (TextView) findViewById(R.id.widget_switch_tab_left);
        middleTab = (TextView) findViewById(R.id.widget_switch_tab_middle);
        rightTab = (TextView) findViewById(R.id.widget_switch_tab_right);
        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        cursor = findViewById(R.id.widget_switch_tab_cursor);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // In each branch moveCursor runs before selectedIndex is updated, so the animation starts
        // from the previous tab; swapping the two lines would animate from the new position to
        // itself.
        switch (v.getId()) {
            case R.id.widget_switch_tab_left:
                if (selectTab(0)) {
                    moveCursor(selectedIndex, 0);
                    selectedIndex = 0;
                    listener.onTabSelected(selectedIndex);
                }
                break;
            case R.id.widget_switch_tab_middle:
                if (selectTab(1)) {
                    moveCursor(selectedIndex, 1);
                    selectedIndex = 1;
                    listener.onTabSelected(selectedIndex);
                }
                break;
            case R.id.widget_switch_tab_right:
                if (selectTab(2)) {
                    moveCursor(selectedIndex, 2);
                    selectedIndex = 2;
                    listener.onTabSelected(selectedIndex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offsets are measured in multiples of the cursor's own width, 1.7 widths per tab. Moving from
     * left (0) to right (2) animates the x offset from 0 to 3.4 widths; going from right back to
     * middle runs from 3.4 to 1.7.
     */
    private void moveCursor(int fromIndex, int index) {
        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,  fromIndex * 1.7f, TranslateAnimation.RELATIVE_TO_SELF,  index * 1.7f,
                TranslateAnimation.RELATIVE_TO_SELF,  0f, TranslateAnimation.RELATIVE_TO_SELF,  0f);
        anim.setDuration(200);
        anim.setFillAfter(true); // 设置一个动画效果执行完毕后，View对象保留在终止的位置。
        cursor.startAnimation(anim);
    }

    /**
     * Makes the chosen tab bold, selected and in the selected colour, and the other two normal and
     * in the default colour. It returns false and changes nothing when the chosen tab is already
     * selected, and also returns false for any index other than 0, 1 or 2.
     */
    private boolean selectTab(int index) {
        boolean flag = false;
        if (index == 0) {
            if (!leftTab.isSelected()) {
                leftTab.setTypeface(null, Typeface.BOLD);
                leftTab.setSelected(true);
                leftTab.setTextColor(getResources().getColor(R.color.category_switch_tab_text_selected));

                rightTab.setTypeface(null, Typeface.NORMAL);
                rightTab.setSelected(false);
                rightTab.setTextColor(getResources().getColor(R.color.category_switch_tab_text_default));

                middleTab.setTypeface(null, Typeface.NORMAL);
                middleTab.setSelected(false);
                middleTab.setTextColor(getResources().getColor(R.color.category_switch_tab_text_default));

                flag = true;
            }
        } else if (2 == index){ //right tab
            if (!rightTab.isSelected()) {
                rightTab.setTypeface(null, Typeface.BOLD);
                rightTab.setSelected(true);
                rightTab.setTextColor(getResources().getColor(R.color.category_switch_tab_text_selected));

                leftTab.setTypeface(null, Typeface.NORMAL);
                leftTab.setSelected(false);
                leftTab.setTextColor(getResources().getColor(R.color.category_switch_tab_text_default));

                middleTab.setTypeface(null, Typeface.NORMAL);
                middleTab.setSelected(false);
                middleTab.setTextColor(getResources().getColor(R.color.category_switch_tab_text_default));

                flag = true;
            }
        } else if (1 == index) { //middle tab
            if (!middleTab.isSelected()) {
                middleTab.setTypeface(null, Typeface.BOLD);
                middleTab.setSelected(true);
                middleTab.setTextColor(getResources().getColor(R.color.category_switch_tab_text_selected));

                leftTab.setTypeface(null, Typeface.NORMAL);
                leftTab.setSelected(false);
                leftTab.setTextColor(getResources().getColor(R.color.category_switch_tab_text_default));

                rightTab.setTypeface(null, Typeface.NORMAL);
                rightTab.setSelected(false);
                rightTab.setTextColor(getResources().getColor(R.color.category_switch_tab_text_default));

                flag = true;
            }
        }
        return flag;
    }

    /**
     * Simulates a click on the matching tab so styling, cursor movement and the listener call all
     * happen as for a touch. Other indices are ignored, and choosing the already selected tab does
     * nothing.
     */
    public void performTabClick(int index) {
        if (index == 0)
            this.leftTab.performClick();
        else if (2 == index)
            this.rightTab.performClick();
        else if (1 == index)
            this.middleTab.performClick();
    }

    public void setOnSwitchTabChangeListener(OnSwitchTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the new index (0, 1 or 2) only when the selection actually changes.
     */
    public interface OnSwitchTabChangeListener {
        void onTabSelected(int index);
    }
}
