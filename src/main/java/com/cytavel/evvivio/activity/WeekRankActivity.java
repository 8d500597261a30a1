/*
 * Shows a weekly ranking in a CardPullToFreshView and lets the user switch schedules and share
 * what is on screen. The card view holds the schedule list and the current index. The activity
 * registers as the card's schedule listener, so each loaded schedule updates the title text
 * through onScheduleLoaded. It also acts as the ScheduleDialog listener, so a picked schedule goes
 * back to the card through loadSchedule. The share action in the title bar builds a ShareBean from
 * the card's current items, and the share helper is notified whenever the base class reports
 * loading finished.
 */
package com.cytavel.evvivio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.RetrofitBaseActivity;
import com.cytavel.evvivio.bean.rank.RankItems;
import com.cytavel.evvivio.bean.rank.RankSchedule;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.util.LogUtil;
import com.cytavel.evvivio.view.CardPullToFreshView;
import com.cytavel.evvivio.view.ScheduleDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 种草周榜
 */
public class WeekRankActivity extends RetrofitBaseActivity
        implements View.OnClickListener, BaseActivity.LoadingListener,
        CardPullToFreshView.ScheduleRequestListener, ScheduleDialog.ScheduleListener {

    private TextView scheduleTitleView;
    private CardPullToFreshView cardContent;

    /**
     * Built at field initialisation with this activity as host, before onCreate runs;
     * onLoadStateChanged later calls onHostRestart on this same instance.
     */
    private ShareHelper shareHelper = new ShareHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_rank);
        setLoadingMessage(R.string.dialog_note_loading_data);
        initViews();
        // The activity listens to its own loading state so onLoadStateChanged can notify the share
        // helper.
        setLoadingListener(this);
    }

    private void initViews() {
        scheduleTitleView = (TextView) findViewById(R.id.tv_schedule_title);
        scheduleTitleView.setOnClickListener(this);
        cardContent = (CardPullToFreshView) findViewById(R.id.card_content);
        // Registered before attach so the card can report each loaded schedule back through
        // onScheduleLoaded, which sets the title text.
        cardContent.setOnGetScheduleListener(this);
        cardContent.attach(this);
    }

    @Override
    public void addTitleBarViews(LinearLayout container) {
        super.addTitleBarViews(container);
        // Inflating with the container as root returns the container, so findViewById searches the
        // whole title bar for the share action.
        LayoutInflater.from(this).inflate(R.layout.menu_product, container)
                .findViewById(R.id.action_share)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_schedule_title:
                showScheduleDialog();
                break;

            case R.id.action_share:
                share(buildShareBean());
                break;

            default:
                break;
        }
    }

    private ShareBean buildShareBean() {
        ShareBean shareBean = null;
        // Until the card has items this is null, buildShareBean returns null, and share only logs.
        RankItems rankItems = cardContent.getCurrentRankItems();
        if (rankItems != null) {
            shareBean = new ShareBean();
            shareBean.setTitle(getTitleBar().getTitle());
            shareBean.setDescription(rankItems.getDescription());
            // Falls back to the app icon URL string resource when the ranking has no image URL.
            shareBean.setIconUrl(
                    TextUtils.isEmpty(rankItems.getImageUrl()) ? getString(R.string.url_app_icon)
                            : rankItems.getImageUrl());

            shareBean.setUrl(rankItems.getUrl());
        }
        return shareBean;
    }

    private void showScheduleDialog() {
        ScheduleDialog scheduleDialog = ScheduleDialog
                .newInstance(this, cardContent.getSchedules(), this);
        // Preselects the dialog row the card is currently showing, so it matches the title.
        scheduleDialog.setCurrentIndex(cardContent.getCurrentScheduleIndex());
        scheduleDialog.showDialog();
    }

    private void share(ShareBean shareBean) {
        if (shareBean == null) {
            LogUtil.log("没有分享信息");
        } else {
            shareHelper.share(shareBean, shareHelper.getPlatforms(), null);
        }
    }

    @Override
    public void onScheduleSelected(RankSchedule schedule) {
        // Once the card finishes loading, it calls onScheduleLoaded, which refreshes the title.
        cardContent.loadSchedule(schedule);
    }

    @Override
    public void onLoadStateChanged(boolean isLoaded) {
        if (isLoaded) {
            shareHelper.onHostRestart();
        }
    }

    @Override
    public void onScheduleLoaded(RankSchedule schedule) {
        scheduleTitleView.setText(schedule.getTime());
    }

}
