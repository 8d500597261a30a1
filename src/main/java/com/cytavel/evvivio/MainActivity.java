package com.cytavel.evvivio;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.MessageBean;
import com.cytavel.evvivio.bean.Schedules;
import com.cytavel.evvivio.fragment.CategoryFragment;
import com.cytavel.evvivio.fragment.ChosenFragment;
import com.cytavel.evvivio.fragment.ProfileFragment;
import com.cytavel.evvivio.fragment.SpecialFragment;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.net.user.NotificationCountRequest;
import com.cytavel.evvivio.network.InvitationRequest;
import com.cytavel.evvivio.network.SchedulesRequest;
import com.cytavel.evvivio.receiver.IdentifyChangedReceiver;
import com.cytavel.evvivio.service.HeartbeatService;
import com.cytavel.evvivio.util.CommonLog;
import com.cytavel.evvivio.util.GenderGenerationInfo;
import com.cytavel.evvivio.util.LazyRunnable;
import com.cytavel.evvivio.util.OnlineParamsUtil;
import com.cytavel.evvivio.view.ChannelEditView;
import com.cytavel.evvivio.view.TabItemView;
import com.cytavel.evvivio.view.credit.CongratulationView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.tietie.foundation.ToleratFragmentTabHost;
import com.umeng.analytics.MobclickAgent;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends RetrofitBaseActivity implements IdentifyChangedReceiver.OnIdentifyChangedListener {

    private final String TAB_ONE = "tab_one_title";
    private final String TAB_TWO = "tab_two_title";
    private final String TAB_THREE = "tab_three_title";
    private final String TAB_FOUR = "tab_four_title";
    private final int PROFILE_TAB_INDEX = 3;
    private static final long BACK_INTERVAL_LIMIT_IN_MILLISECOND = 2000;

    private ToleratFragmentTabHost mTabHost;

    private IdentifyChangedReceiver mIdentifyChangedReceiver;
    private long mBackPressedAt;
    private CongratulationView mCongratulationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this); // 初始化 JPush
        MobclickAgent.setDebugMode(false);
        // A pause shorter than 300000 ms (5 minutes) continues the same analytics session.
        MobclickAgent.setSessionContinueMillis(300000);
        setContentView(R.layout.activity_main);

        mTabHost = (ToleratFragmentTabHost) findViewById(android.R.id.tabhost); // need to setup  right after setContentView
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.addTab(mTabHost
                .newTabSpec(SpecialFragment.TAG)
                .setIndicator(getTabItemView()
                        .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_ONE), getResources().getString(R.string.tab_home))
                        .setIcon(R.drawable.ic_tab_feed)), SpecialFragment.class, null);
        mTabHost.addTab(mTabHost
                .newTabSpec(ChosenFragment.TAG)
                .setIndicator(getTabItemView()
                        .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_TWO), getResources().getString(R.string.tab_product))
                        .setIcon(R.drawable.ic_tab_select)), ChosenFragment.class, null);
        mTabHost.addTab(mTabHost
                .newTabSpec(CategoryFragment.TAG)
                .setIndicator(getTabItemView()
                        .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_THREE), getResources().getString(R.string.tab_explore))
                        .setIcon(R.drawable.ic_tab_explore)), CategoryFragment.class, null);

        // The profile icon falls back to the default one when there is no gender info.
        mTabHost.addTab(mTabHost.newTabSpec(ProfileFragment.TAG).setIndicator(getTabItemView()
                .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_FOUR), getResources().getString(R.string.tab_profile))
                .setIcon(GenderGenerationInfo.getInstance(this) == null ? R.drawable.ic_tab_profile : GenderGenerationInfo.getInstance(this)
                        .bFemale() ? R.drawable.ic_tab_profile_female : R.drawable.ic_tab_profile)), ProfileFragment.class, null);
        mTabHost.getTabWidget().setDividerDrawable(null);
        getInvitationByMe();
        // This registration in onCreate pairs with the unregisterReceiver call in onDestroy.
        registIdentifyChangedReceiver();
    }

    private void registIdentifyChangedReceiver() {
        mIdentifyChangedReceiver = new IdentifyChangedReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.cytavel.evvivio.intent.identity_changed");
        registerReceiver(mIdentifyChangedReceiver,intentFilter);
    }

    private TabItemView getTabItemView() {
        TabItemView tabView = new TabItemView(this);
        // Zero width with weight 1 makes all tabs share the widget width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        tabView.setLayoutParams(params);
        return tabView;
    }

    @Override
    public void onPopulateLeftAreaItems(LinearLayout layout) {

    }

    private int mUnreadMessageCount = 0;

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    /**
     * The poll runs once immediately on every resume and is cancelled on pause, so it only runs
     * while the activity is in the foreground.
     */
    private LazyRunnable mNotificationPolling = new LazyRunnable(60 * 1000) {
        @Override
        public void run() {

            // Polling does nothing without a stored user. Clearing the user on 401 below therefore
            // stops later polls from hitting the server.
            if (loadObjectFromStorage("USER_STORE_KEY", User.class) == null) {
                return;
            }

            getJacksonSpiceManager().execute(new NotificationCountRequest(), "nyan", -1, new RequestListener<Integer>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Throwable cause = spiceException.getCause();

                    // Only a 401 ends the session. Other failures are ignored, and because post()
                    // is not called on failure, the next poll waits until the next resume.
                    if (cause instanceof HttpClientErrorException && ((HttpClientErrorException)cause).getStatusCode() == HttpStatus.UNAUTHORIZED) {
                        Toast.makeText(MainActivity.this, R.string.error_session_expired, Toast.LENGTH_LONG)
                                .show();
                        saveObjectToStorage("USER_STORE_KEY", null);
                    }
                }

                @Override
                public void onRequestSuccess(Integer count) {

                    // PROFILE_TAB_INDEX must match the order of the addTab calls in onCreate,
                    // where the profile tab is added fourth (index 3).
                    View view = mTabHost.getTabWidget().getChildAt(PROFILE_TAB_INDEX);

                    view.setActivated(count > 0);
                    // Toggling selection twice leaves it unchanged but pushes the view through a
                    // state change, so the newly set activated state is redrawn.
                    view.setSelected(!view.isSelected());
                    view.setSelected(!view.isSelected());

                    // The fragment may not have been created yet. mUnreadMessageCount keeps the
                    // count so it can be read through getUnreadMessageCount() later.
                    ProfileFragment fragment = (ProfileFragment)getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
                    if (fragment != null) {
                        fragment.setUnreadMessageCounter(count);
                    }

                    mUnreadMessageCount = count;

                    // Polling continues only after a successful count.
                    post();

                }
            });
        }
    };


    protected void onResume() {
        super.onResume();
        mNotificationPolling.run();
        createApi(SchedulesRequest.class).requestContentSchedules(getParametersByIdentity(), new OnSchedulesRequestCallback(this));
    }

    protected void onPause() {
        super.onPause();
        mNotificationPolling.cancelImmediate();
    }

    /**
     * addView appends at the end, so this only restores the original order when index is the last
     * tab, as PROFILE_TAB_INDEX is.
     */
    private void resetTabWidget(int index, View view) {
        TabWidget tabWidget = mTabHost.getTabWidget();
        tabWidget.removeViewAt(index);
        tabWidget.addView(view);

        if(mTabHost.getCurrentTab() == PROFILE_TAB_INDEX) {
            mTabHost.getTabWidget().getChildTabViewAt(index).requestFocus();
            mTabHost.getTabWidget().getChildTabViewAt(index).setSelected(true);
        }
    }

    @Override
    public void onBackPressed() {

        // On the first tab, back is consumed while the channel editor animates or when fold()
        // returns true. Otherwise it dismisses a visible congratulation view before leaving.
        if (mTabHost.getCurrentTab() == 0) {
            ChannelEditView channelEditView = (ChannelEditView) findViewById(R.id.channel_editor);
            if (!channelEditView.isAnimating() && !channelEditView.fold()) {
                if (mCongratulationView != null && mCongratulationView.isShown()) {
                    mCongratulationView.removeSelfWithAnimation();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            // On other tabs, a second press within 2000 ms exits. For example, a press at 10000
            // shows the toast, a press at 11500 exits, and a press at 12500 would show the toast
            // again. mBackPressedAt starts at 0, so the first press always shows the toast.
            long currentTime = System.currentTimeMillis();
            if (currentTime - mBackPressedAt > BACK_INTERVAL_LIMIT_IN_MILLISECOND) {
                Toast.makeText(this, R.string.toast_exit_on_next_back_action, Toast.LENGTH_SHORT).show();
                mBackPressedAt = currentTime;
            } else {
                super.onBackPressed();
            }
        }
    }

    private void getInvitationByMe() {
        createApi(InvitationRequest.class).getInvitationByMe(new retrofit.Callback<ApiObject<MessageBean>>() {

            @Override
            public void success(ApiObject<MessageBean> t, Response response) {
                MessageBean mb = t.getData();
                if (mb != null) {
                    String message = mb.getMessage();
                    if (!TextUtils.isEmpty(message)){
                        // The message is split on the full-width comma. Parts after the second are
                        // ignored.
                        String[] messages = message.split("，");
                        // both parts are needed for the congratulation view
                        if (messages.length < 2) {
                            return;
                        }
                        mCongratulationView = new CongratulationView(MainActivity.this);
                        mCongratulationView.setShowData(messages[0], messages[1]);
                        mCongratulationView.addSelfWithAnimation((ViewGroup) getWindow().getDecorView());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                CommonLog.e(error.getMessage());
            }
        });
    }

    @Override
    public void onIdentifyChanged() {
        resetTabWidget(PROFILE_TAB_INDEX, getTabItemView()
                .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_FOUR), getResources().getString(R.string.tab_profile))
                .setIcon(GenderGenerationInfo.getInstance(this) == null ? R.drawable.ic_tab_profile : GenderGenerationInfo.getInstance(this)
                        .bFemale() ? R.drawable.ic_tab_profile_female : R.drawable.ic_tab_profile));
    }

    /**
     * 首页 Posts & 内容 Items 更新间隔
     */
    class OnSchedulesRequestCallback extends ActivityCallBack<ApiObject<Schedules>> {

        protected OnSchedulesRequestCallback(RetrofitBaseActivity activity) {
            super(activity);
        }

        @Override
        public void success(ApiObject<Schedules> t, Response response) {
            ((BaseActivity)getActivity()).getStorageUpstream().saveObjectToStorage("post_times",t.getData().getSchedules().getPost());
            ((BaseActivity)getActivity()).getStorageUpstream().saveObjectToStorage("item_times",t.getData().getSchedules().getItem());

        }

        @Override
        public void failure(RetrofitError error) {
            CommonLog.e("OnSchedulesRequestCallback ================ failure : "+error.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mIdentifyChangedReceiver);
        mIdentifyChangedReceiver = null;
        // HeartbeatService is stopped when this activity is destroyed.
        stopService(new Intent(this, HeartbeatService.class));
    }
}
