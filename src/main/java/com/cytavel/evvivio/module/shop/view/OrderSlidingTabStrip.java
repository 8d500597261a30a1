/*
 * Tab strip whose tabs are TabTextView instances made by addTextTab, with the same styling as
 * CouponSlidingTabStrip. updateTabStyle casts every tab to TabTextView, then shows the current tab
 * bold in the highlight color and the rest in normal weight with the default color.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.view.PagerSlidingTabStrip;

public class OrderSlidingTabStrip extends PagerSlidingTabStrip {
    public OrderSlidingTabStrip(Context context) {
        super(context);
    }

    public OrderSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addTextTab(int position, String title) {
        TabTextView textView = new TabTextView(getContext());
        textView.setText(title);
        super.addTab(position, textView);
    }

    /**
     * The cast only holds for tabs built by addTextTab, so a tab added another way would fail
     * here.
     */
    @Override
    protected void updateTabStyle(View tab, int position, int currentPosition) {
        TabTextView tabTextView = (TabTextView) tab;
        if (position == currentPosition) {
            tabTextView.setTextColor(getResources().getColor(R.color.new_action_bar_text_color));
            tabTextView.getTextView().setTypeface(null, Typeface.BOLD);
        } else {
            tabTextView.setTextColor(getResources().getColor(R.color.new_action_bar_text_color_default));
            tabTextView.getTextView().setTypeface(null, Typeface.NORMAL);
        }
    }
}
