/*
 * Shows a weekly gift ranking as a card list grouped by schedule, and lets the user switch
 * schedule and share the current ranking. The card view loads schedules and reports the active one
 * back through onGetSchedule, which updates the title text. Tapping that title opens a
 * ScheduleDialog seeded with the card view's schedules and current index. The chosen schedule goes
 * back to the card view through onScheduleSelected. The action-bar share icon builds share data
 * from the card view's current rank items and hands it to a ShareHelper created with this
 * activity.
 */
package com.cytavel.evvivio.module.rank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.rank.RankItems;
import com.cytavel.evvivio.bean.rank.RankSchedule;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.view.CardPullToFreshView;
import com.cytavel.evvivio.view.ScheduleDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 趣味排行--好礼周排行activity
 */
public class WeekRankActivity extends LwsBaseActivity implements View.OnClickListener ,CardPullToFreshView.OnGetScheduleListener,ScheduleDialog.OnScheduleSelectListener{
    private CardPullToFreshView cardContent;
    private TextView scheduleTitle;
    private ShareHelper shareManager = new ShareHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_rank);
        // The loading dialog is opened before initViews, which passes getProgressDialog() to the
        // card view's schedule load.
        showProgressDialog(R.string.dialog_note_loading_data, 300L);
        initViews();
        // This activity handles clicks on the share icon; onClick tells the icon apart from the
        // schedule title by view id.
        getAppActionBar().setRightIcon(R.drawable.selector_icon_share,this);
    }

    @Override
    protected int getToolbarMenuId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    protected void initViews(){
        //标题栏添加日历切换按钮
        scheduleTitle = (TextView)findViewById(R.id.tv_schedule_title);
        scheduleTitle.setOnClickListener(this);

        //卡片内容列表设置
        cardContent = (CardPullToFreshView) findViewById(R.id.card_content);
        // The listener is registered before loadSchedules starts, so any schedule the card view
        // reports during the load reaches onGetSchedule.
        cardContent.setOnGetScheduleListener(this);
        cardContent.loadSchedules((LwsBaseActivity)getActivity(),getProgressDialog());

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            case R.id.action_bar_right_icon:
                share(buildShareInfo());
                break;
            case R.id.tv_schedule_title:
                showSchedulePicker();
        }
    }
    /**
     * 组装分享信息
     */
    private ShareBean buildShareInfo(){
        RankItems items = cardContent.getCurrentRankItems();
        // Stays null when the card view has no current rank items; share() then logs a warning and
        // shares nothing. An empty item image URL falls back to the app icon URL string resource.
        ShareBean shareBean = null;
        if(items != null){
            shareBean = new ShareBean();
            shareBean.setTitle(getAppActionBar().getTitle());
            shareBean.setDescription(items.getDescription());
            shareBean.setIconUrl(TextUtils.isEmpty(items.getImageUrl()) ?
                    getString(R.string.url_app_icon)
                    : items.getImageUrl());
            shareBean.setUrl(items.getUrl());
        }
        return shareBean;
    }

    private void showSchedulePicker(){
        ScheduleDialog mScheduleDialog = ScheduleDialog.create(this, cardContent.getSchedules(), this);
        mScheduleDialog.setSelectedIndex(cardContent.getCurrentScheduleIndex());
        mScheduleDialog.showDialog();
    }
    /**
     * 分享信息
     */
    private void share(ShareBean shareInfo){
        if(shareInfo == null){
            Logger.warn("没有分享信息");
            return;
        }
        shareManager.share(shareInfo, shareManager.getPlatforms(), null);
    }

    @Override
    public void onScheduleSelected(RankSchedule schedule) {
        cardContent.selectSchedule(schedule);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        if(shareManager != null){
            shareManager.onHostRestart();
        }
    }
    @Override
    public void onGetSchedule(RankSchedule schedule) {
        scheduleTitle.setText(schedule.getTime());
    }
}
