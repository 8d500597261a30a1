/*
 * Provides a two-tab title switcher with a cursor that slides under the chosen tab. A click on
 * either tab goes through selectTab, which bolds and selects that tab and clears the other. Only
 * when that changes the state does the cursor slide from the old index to the new one and the
 * listener get the new index. currentIndex holds the cursor's position and starts at 0.
 * setOnSwitchTabChangeListener must be called before a click changes tabs, because onClick calls
 * the listener without a null check.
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

public class TitleSwitchTab extends RelativeLayout implements View.OnClickListener{

    private TextView leftTab;
    private TextView rightTab;
    private View cursor;
    private OnSwitchTabChangeListener listener;


    /**
     * If the layout leaves both tabs unselected, a first click on the left tab still counts as a
     * change: animateCursor(0, 0) leaves the cursor in place and the listener receives 0.
     */
    private int currentIndex = 0;

    public TitleSwitchTab(Context context) {
        super(context);
        initViews(context);
    }

    public TitleSwitchTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TitleSwitchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setOnSwitchTabChangeListener(OnSwitchTabChangeListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_catetory_switch_tab, this);
        leftTab = (TextView) findViewById(R.id.widget_switch_tab_left);
        rightTab = (TextView) findViewById(R.id.widget_switch_tab_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        cursor = findViewById(R.id.widget_switch_tab_cursor);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);

        switch (view.getId()) {
            case R.id.widget_switch_tab_left:
                if (selectTab(0)) {
                    // Uses the old index before currentIndex is updated, so the slide starts where
                    // the cursor was.
                    animateCursor(currentIndex, 0);
                    currentIndex = 0;
                    listener.onTabSelected(currentIndex);
                }
                break;
            case R.id.widget_switch_tab_right:
                if (selectTab(1)) {
                    animateCursor(currentIndex, 1);
                    currentIndex = 1;
                    listener.onTabSelected(currentIndex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * X offsets are multiples of the cursor's own width: from 0 to 1 it slides right by one width,
     * from 1 to 0 it slides back. fillAfter keeps the moved position drawn, though the view's
     * layout position is unchanged.
     */
    private void animateCursor(int startIndex, int endIndex) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startIndex * 1f ,
                Animation.RELATIVE_TO_SELF, endIndex * 1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
    }

    /**
     * Returns true only when the requested tab was not already selected; any index other than 0 or
     * 1 changes nothing and returns false.
     */
    private boolean selectTab(int index) {
        boolean hasStateChanged = false;

        if (index == 0) {
            if (! leftTab.isSelected()) {//左侧未选中
                leftTab.setTypeface(null, Typeface.BOLD);
                leftTab.setSelected(true);

                rightTab.setTypeface(null, Typeface.NORMAL);
                rightTab.setSelected(false);

                hasStateChanged = true;
            }
        } else if (1 == index) {
            if (! rightTab.isSelected()) {//右侧未选中
                rightTab.setTypeface(null, Typeface.BOLD);
                rightTab.setSelected(true);

                leftTab.setTypeface(null, Typeface.NORMAL);
                leftTab.setSelected(false);

                hasStateChanged = true;
            }
        }

        return hasStateChanged;
    }


    /**
     * Receives 0 for the left tab and 1 for the right tab, only when the selection actually
     * changed.
     */
    public static interface OnSwitchTabChangeListener {

        void onTabSelected(int index);
    }
}
