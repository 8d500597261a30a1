/*
 * Hosts the home screen: a ViewPager of five tab pages linked to a bottom navigation bar, with the
 * selected tab restored and saved through GlobalState and each tab view or click reported to
 * analytics. The activity registers with EventBus in setupTracking and unregisters in onDestroy.
 * EventMessage types delivered on the main thread switch tabs, reset notification counts and
 * redraw the red dot on tab 4. While resumed, a repeating task polls the notification endpoint and
 * posts each result as a type 15 EventMessage, which this same activity consumes. Back presses
 * close the launch dialog first, then the floating tip, and otherwise need a second press within 2
 * seconds to exit.
 */
package com.cytavel.evvivio.module.homepage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.ActivityTracker;
import com.cytavel.evvivio.bean.TabMessage;
import com.cytavel.evvivio.bean.notification.NotificationV4;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.task.timer.RepeatingTask;
import com.cytavel.evvivio.helper.ActivityHelper;
import com.cytavel.evvivio.init.AppInitializer;
import com.cytavel.evvivio.helper.GlobalState;
import com.cytavel.evvivio.helper.StatsHelper;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.base.activity.BaseActivity;
import com.cytavel.evvivio.module.base.event.AppEvent;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.biz.update.AppUpgrade;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.giftReminder.manager.GiftReminderManager;
import com.cytavel.evvivio.module.giftrankings.GiftRankings;
import com.cytavel.evvivio.module.homepage.adapter.HomePagerAdapter;
import com.cytavel.evvivio.module.homepage.fragment.HomeTabFragment;
import com.cytavel.evvivio.module.homepage.helper.AppUpdatePrefs;
import com.cytavel.evvivio.module.homepage.helper.ConfigCallback;
import com.cytavel.evvivio.module.homepage.helper.MessageCallback;
import com.cytavel.evvivio.module.homepage.view.BottomNavigationBar;
import com.cytavel.evvivio.module.homepage.view.PopupDialog;
import com.cytavel.evvivio.module.notification.manager.NotificationManager2;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.module.signin.SignInManager;
import com.cytavel.evvivio.module.user.view.UserTabView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.netservice.path.ApiPaths;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.service.HeartbeatService;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.view.tip.FloatingTipView;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements AnalysisPageInfo {

    /**
     * The content view comes from setContentView in onCreate, not from this value.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    private ViewPager viewPager;
    private BottomNavigationBar bottomNavBar;
    private HomePagerAdapter pagerAdapter;
    /**
     * Created only when the fetchConfig callback delivers texts, so it stays null until then;
     * onBackPressed checks for that.
     */
    private FloatingTipView popupView;
    /**
     * Created only inside the showLaunchDialog callback; null until a message has arrived.
     */
    private PopupDialog launchDialog;
    /**
     * Starts at 0, so the first back press always shows the exit toast, because the current time
     * minus 0 exceeds 2000 ms.
     */
    private long lastBackPressTime;

    /**
     * Read from the Router cache in configureApp, consumed once in onAttachedToWindow, and cleared
     * by recreate so a recreated activity does not show the launch dialog again.
     */
    private boolean launchFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("TimeTest", "MainActivity onCreate................... " +
                System.currentTimeMillis());
        setContentView(R.layout.activity_main);

        // Order matters: initViews must look up the pager and bar before setupViewPager binds
        // them, and setupTracking adds its page listener to an already adapted pager.
        initViews();
        setupViewPager();
        setupTracking();
        AppUpdatePrefs.update(getContext());
    }

    @Override
    public void configureApp() {
        ShareHelper.init(this);
        launchFlag = Router.getBooleanCache("key_launch_app");
        com.umeng.analytics.MobclickAgent.setDebugMode(false);
        // 5 * 60 * 1000 = 300000 ms is the gap after which Umeng counts a return to the app as a
        // new session.
        com.umeng.analytics.MobclickAgent.setSessionContinueMillis(5 * 60 * 1000L);
    }

    @Override
    protected void onInitListeners() {
    }

    @Override
    protected void onInitData() {
    }

    protected void initViews() {
        viewPager = (ViewPager) findView(R.id.home_view_pager);
        bottomNavBar = (BottomNavigationBar) findView(R.id.home_bottom_nav);
        // The bar is restored here, before setupViewPager links it to the pager.
        GlobalState.restoreTab(getContext(), bottomNavBar);
    }

    private void setupViewPager() {
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With five tabs indexed 0 to 4, every page lies within 5 of every other, so switching
        // tabs never destroys a tab page.
        viewPager.setOffscreenPageLimit(5);
        bottomNavBar.setViewPager(viewPager);
        // Selected after the bar is linked, so the pager and the bar both start on the tab held in
        // GlobalState.currentTab.
        viewPager.setCurrentItem(GlobalState.currentTab);
        fetchConfig();
        registerPushId();
        ActivityHelper.instance.trackActivity(this);
        ActivityHelper.instance.attachActivity(this);
        GlobalState.saveTab(getContext(), bottomNavBar);
    }

    private void setupTracking() {
        EventBus.getDefault().register(this);
        // The install channel is reported for every channel except "google".
        if(!"google".equals(AnalysisTracker.getChannel(this))) {
            BiEventBuilder.reportInstallChannel(this);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions map to tabs as 0 home, 1 hot, 2 shop, 3 channel, 4 me, the same order
                // as the array in getImpressionExtras.
                if (position == 0) {
                    BiEventBuilder.create(getContext(), "home_tab_click").commit();
                } else if (1 == position) {
                    BiEventBuilder.create(getContext(), "hot_tab_click").commit();
                    StatsHelper.reportPageView(getContext(), getBottomNavBar());
                } else if (3 == position) {
                    BiEventBuilder.create(getContext(), "channel_tab_click").commit();
                } else if (4 == position) {
                    // Opening the me tab hides its dot; updateNotificationBadge also keeps the dot
                    // hidden while tab 4 is current.
                    bottomNavBar.setDot4Visible(false);
                    BiEventBuilder.create(getContext(), "me_tab_click").commit();
                } else if (2 == position) {
                    BiEventBuilder.create(getContext(), "shop_tab_click").commit();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky events are kept after posting, so an upgrade message posted before this activity
        // started is still seen here; the upgrade result records whether the upgrade dialog was
        // shown.
        EventMessage eventMessage = EventBus.getDefault().getStickyEvent(EventMessage.class);
        if (eventMessage != null) {
            AppUpgrade.ins.setShowUpgradeDialog(AppUpgrade.upgrade(this, eventMessage));
        }
        GiftReminderManager.handleEvent(getContext(), EventBus.getDefault().getStickyEvent(AppEvent.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("TimeTest", "MainActivity onResume................... " + System.currentTimeMillis());
        StatsHelper.reportPageView(getContext(), getBottomNavBar(), viewPager.getCurrentItem());
        // Sign-in is skipped on the resume that follows an upgrade dialog, and the flag is then
        // cleared so later resumes show sign-in again.
        if (!AppUpgrade.ins.isShowUpgradeDialog()) {
            SignInManager.showSignIn(getContext());
        }
        AppUpgrade.ins.setShowUpgradeDialog(false);
        // Runs the first poll at once; later polls come from scheduleNext in the request
        // callbacks, and onPause stops the chain.
        refreshTimer.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshTimer.stop();
    }

    @Override
    public void onBackPressed() {
        // Priority: an open launch dialog, then a visible tip on the home tab, then the two-press
        // exit.
        if (launchDialog != null && launchDialog.isShowing()) {
            launchDialog.dismiss();
        } else if (viewPager.getCurrentItem() == 0 && popupView != null && popupView.isShown()) {
            popupView.hide();
        } else {
            long currentTime = System.currentTimeMillis();
            // Example: presses at 10000 and 11500 ms differ by 1500, so the second exits; presses
            // at 10000 and 12500 differ by 2500, so the toast shows again and the timestamp moves
            // to 12500.
            if (currentTime - lastBackPressTime > 2000L) {
                Toast.makeText(this, R.string.toast_exit_on_next_back_action, Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public String getImpressionName() {
        return null;
    }

    @Override
    public void fillEventMetaData(EventMetaData data) {
        // Channel data is added only on the home tab, and only once the adapter has created the
        // home fragment.
        if (viewPager.getCurrentItem() == 0) {
            HomeTabFragment homeFragment = pagerAdapter.getHomeFragment();
            if (homeFragment != null) {
                data.setChannelId(homeFragment.getChannelId());
                data.setChannelName(homeFragment.getChannelName());
            }
        }
    }

    @Override
    public String getImpressionExtras() {
        String[] tabs = {"home_tab", "hot_tab", "shop_tab", "channel_tab", "me_tab"};
        // Falls back to index 0, "home_tab", when called before initViews has assigned the pager.
        int index = viewPager != null ? viewPager.getCurrentItem() : 0;
        return tabs[index];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in setupTracking, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        Intent service = new Intent(this, HeartbeatService.class);
        stopService(service);
        if (CartHolder.getCart() != null) {
            CartHolder.getCart().clear();
        }
        ConfigImpl.active = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared before the dialog is requested, so the launch dialog is requested at
        // most once per instance; waiting for attachment means the root view is in a window before
        // the dialog is shown on it.
        if (launchFlag) {
            launchFlag = false;
            showLaunchDialog();
        }
    }

    /**
     * Handles EventMessage posts on the main thread: 2 clears the badge, 16 and 17 zero the user
     * or system count, 27 goes to home, 37 opens a given tab, 15 stores fresh notifications, and
     * 61 passes a link to the gift reminder.
     */
    public void onEventMainThread(EventMessage event) {
        if (event != null) {
            switch (event.getType()) {
                case 2:
                    updateNotificationBadge(null);
                    break;
                case 16:
                    // The count is zeroed on the object shared through NotificationManager2, so
                    // later badge refreshes also see it.
                    if (NotificationManager2.getInstance().getNotification() != null) {
                        NotificationManager2.getInstance().getNotification().setUserNotificationsCount(0);
                    }
                    updateNotificationBadge(NotificationManager2.getInstance().getNotification());
                    break;
                case 17:
                    if (NotificationManager2.getInstance().getNotification() != null) {
                        NotificationManager2.getInstance().getNotification().setSystemNotificationsCount(0);
                    }
                    updateNotificationBadge(NotificationManager2.getInstance().getNotification());
                    break;
                case 27:
                    viewPager.setCurrentItem(0, false);
                    break;
                case 37:
                    // Data is a tab index as a string, e.g. "2". Values outside 0 to 4 are
                    // ignored, and 2 (shop) is honoured only when AppConfig reports the mall
                    // enabled.
                    String tabString = (String) event.getData();
                    int targetTab = Integer.parseInt(tabString);
                    if (targetTab >= 0 && targetTab <= 4 && (targetTab != 2 || AppConfig.isMallEnabled())) {
                        viewPager.setCurrentItem(targetTab, false);
                    }
                    break;
                case 15:
                    NotificationV4 notificationV4 = ((NotificationV4)event.getData());
                    NotificationManager2.getInstance().setNotification(event.getData() != null ? (NotificationV4) event.getData() : null);
                    updateNotificationBadge(NotificationManager2.getInstance().getNotification());
                    // The ranking update time is wrapped in a TabMessage for the rankings tab and
                    // reported together with the current page view.
                    TabMessage message = StatsHelper.createTabMessage(notificationV4.getRankUpdateAt(), 1, GiftRankings.RANKINGS_TAB);
                    StatsHelper.reportPageView(getContext(), getBottomNavBar(), viewPager.getCurrentItem(), message);
                    break;
                case 61:
                    String link = (String) event.getData();
                    // Prefers the foremost tracked activity as the context and falls back to this
                    // one when none is tracked.
                    GiftReminderManager.handleEvent(ActivityTracker.getCurrent() != null ?
                                    ActivityTracker.getCurrent() : getContext(),
                            link);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateNotificationBadge(NotificationV4 notification) {
        UserTabView userTabView = pagerAdapter.getUserTab();
        if (userTabView != null) {
            userTabView.updateNotification(notification);
        }
        // Example: on tab 1 with a notification count of 3 the dot shows; on tab 4, with a count
        // of 0 or with no notification, it is hidden.
        boolean showDot = viewPager.getCurrentItem() != 4 && notification != null && notification.getNotificationsCount() > 0;
        bottomNavBar.setDot4Visible(showDot);
    }

    private void fetchConfig() {
        AppInitializer.fetchConfig(getContext(), new ConfigCallback() {

            @Override
            public void onConfig(String[] config) {
                // The tip is built only when the config arrives and is attached to the decor view;
                // the callback reads config[0] and config[1] as its two texts.
                popupView = new FloatingTipView(MainActivity.this);
                popupView.setTexts(config[0], config[1]);
                popupView.show((ViewGroup) getWindow().getDecorView());
            }

        });
    }

    @Override
    public void recreate() {
        // Clearing the flag before recreating stops the new instance from showing the launch
        // dialog again.
        launchFlag = false;
        super.recreate();
    }

    private void showLaunchDialog() {
        AppInitializer.fetchMessage(getContext(), new MessageCallback() {
            @Override
            public void onMessage(String message) {
                launchDialog = new PopupDialog(getContext(), message, new PopupDialog.PopupDialogListener() {
                    @Override
                    public void onReady() {
                        if (!isFinishing()) {
                            launchDialog.show(findViewById(R.id.root));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so the launch report follows view and pager setup.
        StatsHelper.reportAppLaunch(getContext());
    }

    private void registerPushId() {
        SharedPreferences sp = getSharedPreferences("jpush", MODE_PRIVATE);
        // An empty registration id means no push id has been stored, and no request is sent; on
        // success the response is only logged.
        String pushId = sp.getString("registration_id", "");
        if (!TextUtils.isEmpty(pushId)) {
            ApiService.getPushService(this).request(pushId).subscribe(new RxSubscriber() {
                @Override
                public void onNext(Object object) {
                    handleResult((BaseResult) object);
                }

                @Override
                protected void onFailure(int code, int resTag, String message) {
                    Logger.error(message);
                }

                public void handleResult(BaseResult result) {
                    Logger.info("push registration id success...");
                }
            });
        }
    }

    /**
     * Polls every 60 * 1000 = 60000 ms, with each next run scheduled only after the previous
     * request has answered.
     */
    private RepeatingTask refreshTimer = new RepeatingTask(60 * 1000) {

        @Override
        public void run() {
            // 获取最新的未读消息数
            boolean hasLogin = LocalConfig.getInstance(getContext()).getCurrentUser() != null;
            // Logged-in users are polled with notificationUrl(false); guests use the no-argument
            // form.
            String url = hasLogin ? ApiPaths.notificationUrl(false) : ApiPaths.notificationUrl();
            ApiService.getNotificationService(getContext())
                    .request(url)
                    .subscribe(new RxSubscriber() {
                        @Override
                        public void onNext(Object object) {
                            handleResult((BaseResult) object);
                        }

                        public void handleResult(BaseResult<NotificationV4> result) {
                            if (result != null && result.getData() != null) {
                                NotificationV4 data = result.getData();
                                // Posted as type 15, which onEventMainThread stores in
                                // NotificationManager2 before it redraws the badge.
                                EventBus.getDefault().post(new EventMessage(15, data));
                            }
                            // Scheduled even when the data is null, and again in onFailure, so
                            // polling continues until onPause stops the timer.
                            refreshTimer.scheduleNext();
                        }

                        @Override
                        protected void onFailure(int code, int resTag, String message) {

                            refreshTimer.scheduleNext();

                        }
                    });
        }
    };

    /**
     * Passed to StatsHelper in the page view reports.
     */
    public BottomNavigationBar getBottomNavBar(){
        return bottomNavBar;
    }
}
