/*
 * Shows a two-page notification screen, with messages on page 0 and system notifications on page
 * 1, under a tab strip whose badges show the counts. onCreate reads the launch URI, builds the
 * pager, then picks the first tab from the URI and from the NotificationV4 cached by
 * NotificationManager2. From then on the activity listens on the default EventBus, where events
 * replace the cached counts, clear a badge or refresh a page, until onDestroy unregisters it.
 */
package com.cytavel.evvivio.module.notification.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.notification.NotificationV4;
import com.cytavel.evvivio.component.views.NoScrollViewPager;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.notification.manager.NotificationManager2;
import com.cytavel.evvivio.module.notification.view.BaseNotificationListView;
import com.cytavel.evvivio.module.notification.view.NotificationSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends LwsBaseActivity {

    private NoScrollViewPager viewPager;
    private NotificationPagerAdapter pagerAdapter;
    private NotificationSlidingTabStrip tabStrip;
    /**
     * Index of the page shown on open, 0 for messages and 1 for system notifications; it stays 0
     * unless the URI or the cached counts move it to 1.
     */
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_notification_activity);

        // An unreadable URI ends the activity before any view is built or the event bus is joined.
        if (!parseIntentData(getIntent().getData())) {
            finish();
        } else {
            initViews();
            loadNotifications();
        }
    }

    /**
     * The layout is set directly in onCreate, so the base-class layout id is 0 and its init hooks
     * stay empty.
     */
    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void onInitViews() {

    }

    @Override
    protected void onInitData() {

    }

    /**
     * Returns false only when reading the query throws, for example when the intent carries no URI
     * and data is null; a missing or other target value still succeeds and leaves the tab at 0.
     */
    private boolean parseIntentData(Uri data) {
        boolean success = true;
        try {
            if ("system".equals(data.getQueryParameter("target"))) {
                selectedTab = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    protected void initViews() {
        getAppActionBar().setTitle(R.string.profile_action_open_notifications);

        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        // Swiping is off, so pages change only through the tab strip or setCurrentItem.
        viewPager.setScrollEnable(false);
        pagerAdapter = new NotificationPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        tabStrip = (NotificationSlidingTabStrip) findViewById(R.id.notification_sliding_tab_strip);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.tab_strip_indicator));
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
    }

    private void loadNotifications() {
        // Registration comes after the views exist, so no event handler can reach tabStrip or
        // pagerAdapter before they are built.
        EventBus.getDefault().register(this);
        NotificationV4 notifications = NotificationManager2.getInstance().getNotification();
        // The system tab wins only with zero user and some system notifications: user 0 and system
        // 3 gives tab 1, while user 2 and system 3 keeps the earlier choice.
        if (null != notifications
                && notifications.getUserNotificationsCount() == 0
                && notifications.getSystemNotificationsCount() != 0) {
            selectedTab = 1;
        }
        viewPager.setCurrentItem(selectedTab);
        showTabCounts(notifications);
    }

    /**
     * Position 1 reads the system count and any other position reads the user count, with a
     * missing NotificationV4 counting as 0; a non-zero count makes the page reload, zero lets it
     * load only if empty or not yet loaded.
     */
    private void markTabRead(int position) {
        NotificationV4 notifications = NotificationManager2.getInstance().getNotification();
        int number = 0;
        if (null != notifications) {
            number = 1 == position ? notifications.getSystemNotificationsCount() : notifications.getUserNotificationsCount();
        }
        pagerAdapter.getPage(position).setRead(number != 0);
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted EventMessage. Type 15
     * replaces the cached NotificationV4 and redraws both badges, 16 zeroes the message badge
     * (MessageListView posts it after its count request returns), 17 zeroes the notification
     * badge, and 50 carries an Integer page position to refresh.
     */
    public void onEventMainThread(EventMessage event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 15:
                NotificationManager2.getInstance().setNotification(null == event.getData() ? null : (NotificationV4) event.getData());
                showTabCounts(NotificationManager2.getInstance().getNotification());
                break;
            case 16:
                tabStrip.setBadgeCount(getString(R.string.message), 0);
                break;
            case 17:
                tabStrip.setBadgeCount(getString(R.string.notification), 0);
                break;
            case 50:
                markTabRead((Integer)event.getData());
                break;
            default:
                break;
        }
    }

    /**
     * Badges are keyed by the same strings the adapter returns as page titles; a null object
     * leaves both badges unchanged.
     */
    private void showTabCounts(NotificationV4 notifications) {
        if (null != notifications) {
            tabStrip.setBadgeCount(getString(R.string.message), notifications.getUserNotificationsCount());
            tabStrip.setBadgeCount(getString(R.string.notification), notifications.getSystemNotificationsCount());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base teardown stops events reaching an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both pages are built once in the constructor, and the pager only adds and removes these same
     * instances, so a page keeps its state when the user switches tabs.
     */
    class NotificationPagerAdapter extends PagerAdapter {

        private List<BaseNotificationListView> pages = new ArrayList<BaseNotificationListView>();
        private final int[] titleIds = {R.string.message, R.string.notification};

        public NotificationPagerAdapter() {
            // Adding order fixes the positions: index 0 is the message list and index 1 the
            // notification list, matching titleIds and the selectedTab values.
            pages.add((BaseNotificationListView) View.inflate(getContext(), R.layout.message_list_view, null));
            pages.add((BaseNotificationListView) View.inflate(getContext(), R.layout.notification_list_view, null));
        }

        public BaseNotificationListView getPage(int position) {
            // Positions past the end give null instead of throwing.
            return position < pages.size() ? pages.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(container.getChildAt(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(titleIds[position]);
        }
    }


}
