/*
 * Inflates the user tab layout, sends taps on ten rows to one click handler and draws the current
 * user into the profile header during construction. While attached to a window, the view listens
 * on the default EventBus and redraws the header for sign-in, user-change and profile-change
 * events. The unread count arrives from outside through updateNotification. onClick records a BI
 * event for most rows and then opens the row's page by class name through Router.
 */
package com.cytavel.evvivio.module.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.notification.NotificationV4;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

/**
 * The "me" page of the home screen: the profile header (avatar, cart, coupons, gift reminders,
 * orders) and the rows leading to the user's other pages. The messages row carries the unread
 * count the home screen polls. Rows whose page needs an account ask for login first.
 */
public class UserTabView extends FrameLayout implements View.OnClickListener {

    /**
     * Looked up in the inflated layout; refreshUser needs it to be present.
     */
    private UserProfileHeader profileHeader;
    private TextView messageCountView;

    public UserTabView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_user_tab, this, true);
        profileHeader = (UserProfileHeader) findViewById(R.id.user_tab_profile_header);
        messageCountView = (TextView) findViewById(R.id.user_tab_message_count);
        // Every id here must exist in view_user_tab, or findViewById returns null and the loop
        // throws; each one also needs a matching case in onClick.
        int[] rowIds = {R.id.user_tab_messages, R.id.user_tab_favorites, R.id.user_tab_follow_columns,
                R.id.user_tab_signin, R.id.user_tab_credit_mall, R.id.user_tab_member_center,
                R.id.user_tab_lucky_draw, R.id.user_tab_scan, R.id.user_tab_feedback, R.id.user_tab_settings};
        for (int id : rowIds) {
            findViewById(id).setOnClickListener(this);
        }
        // Draws the header once during construction, before any event can arrive.
        refreshUser();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check is there because a view can be attached again after being detached, and
        // registering an object that is already registered throws in EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding the view and sending it events while
        // it is off screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Shows the signed-in user in the header; without one the header keeps its defaults.
     */
    public void refreshUser() {
        // The user is read fresh from LocalConfig on every call, so the header follows whatever
        // user is currently stored.
        profileHeader.setUser(LocalConfig.getInstance(getContext()).getCurrentUser());
        profileHeader.reset();
    }

    /**
     * Shows the unread count on the messages row; null or zero hides it.
     */
    public void updateNotification(NotificationV4 notification) {
        // A null notification counts as zero unread messages.
        int count = notification != null ? notification.getNotificationsCount() : 0;
        messageCountView.setVisibility(count > 0 ? VISIBLE : GONE);
        // Counts above 99 are capped, so 150 shows "99+" and 7 shows "7". The text is set even
        // when the badge is hidden.
        messageCountView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /**
     * Sign-in (21), a changed user (1) and changed profile details (47) redraw the header.
     */
    public void onEventMainThread(EventMessage event) {
        // EventBus delivers to methods named onEventMainThread on the UI thread, so the header can
        // be redrawn here directly; all other event types are ignored.
        if (event.getType() == 21 || event.getType() == 1 || event.getType() == 47) {
            refreshUser();
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        Context context = getContext();
        // Each case records its BI event through commitWithJump first, then opens the page by its
        // full class name.
        switch (view.getId()) {
            case R.id.user_tab_messages:
                BiEventBuilder.create(context, "my_message_click").commitWithJump();
                Router.pageLocal(context, "com.cytavel.evvivio.module.notification.activity.NotificationActivity", true);
                break;
            case R.id.user_tab_favorites:
                BiEventBuilder.create(context, "favorite_list_click").commitWithJump();
                Router.pageLocal(context, "com.cytavel.evvivio.module.user.activity.MyFavoriteActivity", true);
                break;
            case R.id.user_tab_follow_columns:
                BiEventBuilder.create(context, "my_follow_list_click").commitWithJump();
                Router.pageLocal(context, "com.cytavel.evvivio.module.category.activity.MyFollowColumnActivity", true);
                break;
            case R.id.user_tab_signin:
                BiEventBuilder.create(context, "sign_in_icon_click").commitWithJump();
                Router.pageLocal(context, "com.cytavel.evvivio.module.signin.activity.SigninActivity", true);
                break;
            case R.id.user_tab_credit_mall:
                BiEventBuilder.create(context, "my_credit_click").commitWithJump();
                // Credit mall, lucky draw, scan, feedback and settings are opened without the
                // third argument, true, that the other rows pass.
                Router.pageLocal(context, "com.cytavel.evvivio.module.biz.creditmall.activity.CreditMallActivity");
                break;
            case R.id.user_tab_member_center:
                // Member center is the only row that opens without a BI event.
                Router.pageLocal(context, "com.cytavel.evvivio.module.biz.membercenter.activity.MemberCenterActivity", true);
                break;
            case R.id.user_tab_lucky_draw:
                BiEventBuilder.create(context, "daily_lucky_click").commitWithJump();
                Router.pageLocal(context, "com.cytavel.evvivio.module.luckydraw.activity.LuckyDrawActivity");
                break;
            case R.id.user_tab_scan:
                BiEventBuilder.create(context, "scan_code_click").commitWithJump();
                Router.pageLocal(context, "com.cytavel.evvivio.module.biz.zebra.ZebraActivity");
                break;
            case R.id.user_tab_feedback:
                BiEventBuilder.create(context, "customer_services_click").commitWithJump();
                Router.pageLocal(context, "com.cytavel.evvivio.FeedbackActivity");
                break;
            case R.id.user_tab_settings:
                BiEventBuilder.create(context, "settings_click").commitWithJump();
                Router.pageLocal(context, "com.cytavel.evvivio.MoreActivity");
                break;
            // Only the rows in rowIds use this listener, so no other id is expected here.
            default:
                break;
        }
    }
}
