/*
 * Runs a three-page onboarding flow that collects gender and occupation, then birthday, then
 * preferred styles, showing a horizontal step timeline above a pager and a bottom button that
 * completes the flow. initData builds the step items and page views in matching order, so index 0,
 * 1 and 2 of stepList, pageList and the pager all refer to the same step. Page callbacks and
 * onPageSelected keep each step's status and the bottom button status in line with what the user
 * has entered. Completing, either from the bottom button or by confirming the skip dialog, saves
 * the data, posts an event and finishes, opening the main page first when jump_to_main was set.
 */
package com.cytavel.evvivio.module.userDataCollection.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.helper.GlobalState;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog2;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.userDataCollection.UserDataCollectionManager;
import com.cytavel.evvivio.module.userDataCollection.adapter.StepAdapter;
import com.cytavel.evvivio.module.userDataCollection.adapter.StepPagerAdapter;
import com.cytavel.evvivio.module.userDataCollection.model.StepItem;
import com.cytavel.evvivio.module.userDataCollection.view.BirthdayView;
import com.cytavel.evvivio.module.userDataCollection.view.BottomStepButtonView;
import com.cytavel.evvivio.module.userDataCollection.view.StyleListView;
import com.cytavel.evvivio.module.userDataCollection.view.UserDataColStyleListLayout;
import com.cytavel.evvivio.module.userDataCollection.view.UserDataCollectionViewPager;
import com.cytavel.evvivio.module.userDataCollection.view.UserInfoView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 信息录入主页
 */
public class UserDataCollectionActivity extends LwsBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, BottomStepButtonView.OnCompleteListener,
        UserDataColStyleListLayout.OnStyleSelectedListener, UserInfoView.UserInfoChangeCallback {

    private RecyclerView stepTimeLineView;
    private StepAdapter stepAdapter;
    private UserDataCollectionViewPager viewPager;
    private StepPagerAdapter pagerAdapter;
    private BottomStepButtonView bottomStepButtonView;
    private TextView skipButton;
    private ConfirmDialog2 confirmDialog;

    private UserInfoView userInfoView;
    private BirthdayView birthdayView;
    private StyleListView styleListView;
    /**
     * Assigned only inside refreshFromConfig's condition; it stays null when jumpToMain is true or
     * no saved config exists.
     */
    ConfigImpl userConfig;
    /**
     * Set once from the launch URI; it decides prefilling, skip button visibility and whether the
     * main page opens on finish.
     */
    private boolean jumpToMain;

    private ArrayList<StepItem> stepList = new ArrayList<>();
    private ArrayList<View> pageList = new ArrayList<>();

    /**
     * Set only when the skip dialog is confirmed; saveUserInfo then stores empty strings for the
     * skipped steps.
     */
    private boolean skipBirthday = false;
    private boolean skipStyle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void beforeSetContentView() {
        Uri uri = getIntent().getData();
        // A missing URI or query parameter gives false, since parseBoolean(null) is false; only
        // "true", in any letter case, gives true.
        jumpToMain = uri != null && Boolean.parseBoolean(uri.getQueryParameter("jump_to_main"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_collection;
    }

    @Override
    protected void initViews() {
        stepTimeLineView = (RecyclerView) findView(R.id.step_time_line_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stepTimeLineView.setLayoutManager(layoutManager);

        viewPager = (UserDataCollectionViewPager) findView(R.id.viewpager);
        bottomStepButtonView = (BottomStepButtonView) findView(R.id.bottom_step_button_view);
        bottomStepButtonView.setViewPager(viewPager);
        // The button starts at status 0 until the first page reports it is complete.
        bottomStepButtonView.setStatus(0);
        skipButton = (TextView) findView(R.id.skip_button);

        // The page views are built in code rather than from the layout; initListeners and initData
        // use all three, so they must be created first.
        userInfoView = new UserInfoView(this);
        birthdayView = new BirthdayView(this);
        styleListView = new StyleListView(this);
    }

    @Override
    protected void initListeners() {
        userInfoView.setOnCheckUserInfoChangeCallback(this);
        styleListView.setOnStyleSelectedChangeListener(this);
        bottomStepButtonView.setOnCompleteClickListener(this);
        skipButton.setOnClickListener(this);
        // Each page change runs updateStep through onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
        // The three items must stay in this order: other methods address them by index 0, 1 and 2
        // to match the pages added below.
        stepList.add(new StepItem(1, getResources().getString(R.string.step_gender)));
        stepList.add(new StepItem(2, getResources().getString(R.string.step_birthday)));
        stepList.add(new StepItem(2, getResources().getString(R.string.step_style)));
        stepAdapter = new StepAdapter(this, stepList);
        stepTimeLineView.setAdapter(stepAdapter);

        pageList.add(userInfoView);
        pageList.add(birthdayView);
        pageList.add(styleListView);
        pagerAdapter = new StepPagerAdapter(this, pageList);
        viewPager.setAdapter(pagerAdapter);

        // Prefilling comes after both adapters are set, so notifyDataSetChanged reaches an
        // attached adapter.
        refreshFromConfig();
        // ViewPager does not call onPageSelected for the initial page, so page 0 is reported here
        // the same way updateStep reports it.
        UserDataCollectionManager.onStepShown(getActivityContext(), true);
    }

    private void refreshFromConfig() {
        // Because of short-circuiting, saved config is not even read when jumpToMain is true.
        if (!jumpToMain && (userConfig = ConfigImpl.getSaved(getApplicationContext())) != null) {
            userInfoView.setUserInfo(userConfig.getGender(), userConfig.getOccupation());
            birthdayView.setData(userConfig.getBirthday());
            styleListView.setData(userConfig.getStyles());

            bottomStepButtonView.setStatus(userInfoView.isCompleted() ? 1 : 0);
            // Incomplete steps get different values here than in updateStep: birthday and style
            // use 2 rather than 1. For example, saved config with complete user info, an empty
            // birthday and no styles gives statuses 0, 2, 2.
            stepList.get(0).setStatus(userInfoView.isCompleted() ? 0 : 1);
            stepList.get(1).setStatus(!TextUtils.isEmpty(userConfig.getBirthday()) ? 0 : 2);
            stepList.get(2).setStatus(!styleListView.hasSelectedStyle() ? 2 : 0);
            stepAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onUserInfoChanged() {
        // The callback fires only while page 0 is shown, so notifying the current index refreshes
        // step 0.
        bottomStepButtonView.setStatus(userInfoView.isCompleted() ? 1 : 0);
        stepList.get(0).setStatus(userInfoView.isCompleted() ? 0 : 1);
        stepAdapter.notifyItemChanged(viewPager.getCurrentItem());
        // The selection is reported only once both choices are made, with gender reduced to a
        // boolean that is true only for value 1.
        if (userInfoView.isCompleted()) {
            UserDataCollectionManager.onUserInfoSelected(getActivityContext(),
                    userInfoView.getCheckGender() == 1, userInfoView.getCheckOccupation());
        }
    }


    @Override
    public void onStylesChanged(List<String> styleList) {
        // An empty list sets the button to 0 and the step to 1; any selection sets them to 1 and
        // 0.
        bottomStepButtonView.setStatus(styleList.size() > 0 ? 1 : 0);
        stepList.get(2).setStatus(styleList.size() > 0 ? 0 : 1);
        stepAdapter.notifyItemChanged(viewPager.getCurrentItem());
    }

    @Override
    public void onComplete() {
        // The data is saved before the event is posted and the activity finishes.
        saveUserInfo();
        EventBus.getDefault().post(new EventMessage(35));
        finishAndJump();
    }


    private void saveUserInfo() {

        // A skipped step is saved as an empty string instead of whatever its view currently holds.
        final String birthday = skipBirthday ? "" : birthdayView.getDataString();
        final String styles = skipStyle ? "" : styleListView.getSelectedStyleStr();

        UserDataCollectionManager.saveUserData(getActivityContext(), userInfoView.getCheckGender(),
                userInfoView.getCheckOccupation(), birthday, styles);

        saveGender(userInfoView.getCheckGender());
        // This local flag is set only after the data has been handed to the manager.
        LocalConfig.getInstance(getActivityContext()).setUserDataCollected();
    }

    private void finishAndJump() {
        if (jumpToMain) {
            // The cache flag is set just before the main page is opened.
            Router.setCache("key_launch_app", true);
            Router.pageLocal(getActivityContext(), "com.cytavel.evvivio.module.homepage.MainActivity");
        }
        finish();
    }

    private void updateStep() {
        // The button stays hidden on page 0 and on every page unless jumpToMain is set, so
        // skipping is only possible from page 1 or 2 of a jump_to_main launch.
        skipButton.setVisibility(
                viewPager.getCurrentItem() == 0 || !jumpToMain ? View.INVISIBLE : View.VISIBLE);
        switch (viewPager.getCurrentItem()) {
            case 0:
                stepList.get(0).setStatus(userInfoView.isCompleted() ? 0 : 1);
                bottomStepButtonView.setStatus(userInfoView.isCompleted() ? 1 : 0);
                UserDataCollectionManager.onStepShown(getActivityContext(), true);
                break;
            case 1:
                stepList.get(1).setStatus(birthdayView.isCompleted() ? 0 : 1);
                // The birthday page always allows continuing, so the birthday is optional.
                bottomStepButtonView.setStatus(1);

                UserDataCollectionManager.onStepShown(getActivityContext(), false);
                break;
            case 2:
                // Reaching the style page marks the birthday as saved and refreshes item 1 itself,
                // because the refresh at the end of updateStep only covers the current index.
                markBirthdaySaved();
                stepList.get(2).setStatus(styleListView.hasSelectedStyle() ? 0 : 1);
                bottomStepButtonView.setStatus(styleListView.hasSelectedStyle() ? 1 : 0);
                break;
        }
        // Only the current page's timeline item is redrawn.
        stepAdapter.notifyItemChanged(viewPager.getCurrentItem());
    }

    private void markBirthdaySaved() {
        birthdayView.setSaved(true);
        stepList.get(1).setStatus(birthdayView.isCompleted() ? 0 : 1);
        stepAdapter.notifyItemChanged(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {

        updateStep();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.skip_button:
                showSkipDialog();
                break;
        }
    }

    private void showSkipDialog() {
        // The dialog is created on first use and reused; its confirm listener is replaced on every
        // show, so it reads the page index at confirm time.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(getActivityContext(),
                    getResources().getString(R.string.gift_remind_alert_tips));
        }
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Skipping on page 1 drops both birthday and styles, and on page 2 only styles.
                // The flags are set only on confirm, so a dismissed dialog drops nothing.
                skipBirthday = viewPager.getCurrentItem() == 1;
                skipStyle = viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2;
                // Confirming follows the same save, post and finish path as the bottom button.
                onComplete();
            }
        });
        confirmDialog.showDialog();
    }


    private void saveGender(int gender) {
        // Checked gender 1 maps to genderType 2, and any other value, unset included, maps to 0.
        GlobalState.genderType = gender == 1 ? 2 : 0;
    }
}
