/*
 * Tab strip whose tabs are NotificationTabView instances with a title and a count badge. Tabs are
 * kept by title so setBadgeCount can reach them later. Styling the selected tab posts EventMessage
 * 50 with its position, and the indicator spans the title view plus indicatorPadding on each side
 * rather than the whole tab.
 */
package com.cytavel.evvivio.module.notification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class NotificationSlidingTabStrip extends PagerSlidingTabStrip {

    private float indicatorPadding = 2.0F;
    /**
     * Keyed by title, so a second tab with the same title replaces the first entry. setBadgeCount
     * fails for a title that was never added, because get returns null.
     */
    private HashMap<String, NotificationTabView> tabViewsByTitle = new HashMap<>();

    public NotificationSlidingTabStrip(Context context) {
        super(context);
    }

    public NotificationSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addTextTab(int position, String title) {
        NotificationTabView tabView = new NotificationTabView(getContext());
        tabView.setTitle(title);
        tabViewsByTitle.put(title, tabView);

        super.addTab(position, tabView);
    }

    @Override
    protected void updateTabStyle(View tabView, int i, int position) {
        if (tabView instanceof NotificationTabView) {
            boolean selected = i == position;
            ((NotificationTabView) tabView).setSelected(selected);
            if (selected) {
                // This is posted on every style update of the selected tab, so it may be posted
                // more than once for the same position.
                EventBus.getDefault().post(new EventMessage(50, Integer.valueOf(position)));
            }
        }
    }

    @Override
    protected float getIndicatorLeft(View tabView) {
        final View tabTitle = ((NotificationTabView) tabView).getTitleView();
        // The widths are ints, so the halving truncates. For a tab with left 100 and width 200 and
        // a title width of 120, this gives 40 + 100 - 2 = 138.
        return (tabView.getWidth() - tabTitle.getWidth()) / 2 + tabView.getLeft() - indicatorPadding;
    }

    @Override
    protected float getIndicatorRight(View tabView) {
        final View tabTitle = ((NotificationTabView) tabView).getTitleView();
        float padding = (tabView.getWidth() - tabTitle.getWidth()) / 2;
        // For the same tab, right is 300 and padding is 40, which gives 300 - 40 + 2 = 262.
        return tabView.getRight() - padding + indicatorPadding;
    }

    public void setBadgeCount(String title, int count) {
        tabViewsByTitle.get(title).setCount(count);
    }
}
