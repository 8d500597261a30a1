/*
 * Lets the user pick a gender and one of five generation categories, saving each choice locally
 * through IdentityPrefs and posting it to the server through AreaApi. When a gender or generation
 * selector panel slides in, the main identity layout slides out. Any choice slides the layout back
 * and closes the open panel. genderPanelShown and generationPanelShown record which panel is up,
 * so onBackAction can close a panel instead of leaving the page. indicatorViews holds the five
 * generation check marks, so showIndicator can show one and hide the rest, and the app is
 * restarted on destroy if anything was saved.
 */
package com.cytavel.evvivio;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.evvivio.android.lib.rxretrofit.RetrofitSubscriber;
import com.cytavel.evvivio.analytics.AnalyticsManager;
import com.cytavel.evvivio.module.notification.manager.NotificationManager;
import com.cytavel.evvivio.netservice.AreaApi;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.util.ActivityHelper;
import com.cytavel.evvivio.util.IdentityPrefs;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.view.SettingActionView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的身份
 */
@Deprecated
public class MyIdentityActivity extends RetrofitBaseActivity implements View.OnClickListener, BaseActivity.BackPressedCallback {

    private boolean genderPanelShown;
    private boolean generationPanelShown;
    /**
     * Values 0 to 4 mean senior worker, primary worker, college student, senior student and middle
     * student, in that order; refreshGeneration and onClick both follow this mapping.
     */
    private int generation;
    /**
     * Set to 1 by the boy row and 2 by the girl row; only 2 is displayed as girl.
     */
    private int gender;
    /**
     * Set by saveIdentity and checked in onDestroy to decide whether to restart the app.
     */
    private boolean identityChanged = false;
    /**
     * Filled by refreshGeneration in the order of generation values 0 to 4 and cleared when back
     * leaves the page.
     */
    private List<View> indicatorViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_identity);
        getTitleBar().setTitle(R.string.my_identity);

        findViewById(R.id.identity_gender).setOnClickListener(this);
        findViewById(R.id.identity_generation).setOnClickListener(this);

        findViewById(R.id.ll_boy).setOnClickListener(this);
        findViewById(R.id.ll_girl).setOnClickListener(this);
        findViewById(R.id.ll_senior_worker).setOnClickListener(this);
        findViewById(R.id.ll_primary_worker).setOnClickListener(this);
        findViewById(R.id.ll_college_student).setOnClickListener(this);
        findViewById(R.id.ll_senior_student).setOnClickListener(this);
        findViewById(R.id.ll_middle_student).setOnClickListener(this);

        setBackPressedCallback(this);

        IdentityPrefs identityPrefs = IdentityPrefs.get(this);
        gender = identityPrefs.getGender();
        generation = identityPrefs.getGeneration();

        // Any stored value other than 2 takes the boy branch, so a value the user never set also
        // shows as boy.
        if (identityPrefs.getGender() == 2) {
            findViewById(R.id.iv_girl).setVisibility(View.VISIBLE);
            ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage("女生");
        } else {
            findViewById(R.id.iv_boy).setVisibility(View.VISIBLE);
            ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage("男生");
        }
        refreshGeneration();


    }

    /**
     * A generation outside 0 to 4 matches no case, so no label or check mark is shown. The
     * indicator list is then filled with all five check marks whatever the current value is.
     */
    public void refreshGeneration() {
        switch (generation) {
            case 0:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_worker));
                findViewById(R.id.iv_senior_worker).setVisibility(View.VISIBLE);
                break;
            case 1:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_primary_worker));
                findViewById(R.id.iv_primary_worker).setVisibility(View.VISIBLE);
                break;
            case 2:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_college_student));
                findViewById(R.id.iv_college_student).setVisibility(View.VISIBLE);
                break;
            case 3:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_student));
                findViewById(R.id.iv_senior_student).setVisibility(View.VISIBLE);
                break;
            case 4:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_middle_student));
                findViewById(R.id.iv_middle_student).setVisibility(View.VISIBLE);
                break;
        }

        indicatorViews.add(findViewById(R.id.iv_senior_worker));
        indicatorViews.add(findViewById(R.id.iv_primary_worker));
        indicatorViews.add(findViewById(R.id.iv_college_student));
        indicatorViews.add(findViewById(R.id.iv_senior_student));
        indicatorViews.add(findViewById(R.id.iv_middle_student));

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Each selection updates the field and its check mark, saves right away both locally and
        // remotely, and then brings the identity layout back, which closes the open panel.
        switch (v.getId()) {
            case R.id.identity_gender:
                showGenderPanel();
                break;
            case R.id.identity_generation:
                showGenerationPanel();
                break;
            case R.id.ll_boy:
                gender = 1;
                findViewById(R.id.iv_girl).setVisibility(View.INVISIBLE);
                findViewById(R.id.iv_boy).setVisibility(View.VISIBLE);
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage("男生");
                break;

            case R.id.ll_girl:
                gender = 2;
                findViewById(R.id.iv_girl).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_boy).setVisibility(View.INVISIBLE);
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage("女生");
                break;
            case R.id.ll_senior_worker:
                // The check mark is switched before generation is assigned; saveIdentity must come
                // after the assignment so that the new value is sent.
                showIndicator(findViewById(R.id.iv_senior_worker));
                generation = 0;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_worker));
                break;
            case R.id.ll_primary_worker:
                showIndicator(findViewById(R.id.iv_primary_worker));
                generation = 1;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_primary_worker));
                break;
            case R.id.ll_college_student:
                showIndicator(findViewById(R.id.iv_college_student));
                generation = 2;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_college_student));
                break;
            case R.id.ll_senior_student:
                showIndicator(findViewById(R.id.iv_senior_student));
                generation = 3;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_student));
                break;
            case R.id.ll_middle_student:
                showIndicator(findViewById(R.id.iv_middle_student));
                generation = 4;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_middle_student));
                break;

        }
    }

    /**
     * Works on a copy so that remove leaves indicatorViews intact. For example, choosing
     * iv_college_student removes it from the copy and makes the other four INVISIBLE, which keeps
     * their space in the layout.
     */
    private void showIndicator(View chooseIndicator) {
        chooseIndicator.setVisibility(View.VISIBLE);
        ArrayList<View> hideList = new ArrayList<>(indicatorViews);
        hideList.remove(chooseIndicator);
        for (View v : hideList) {
            v.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * setFillAfter holds the layout at the animation's end position; its visibility stays
     * unchanged, so it is only moved out of view.
     */
    private void hideIdentityLayout() {
        TranslateAnimation gegenerationSelectorPanelOutAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(MyIdentityActivity.this, R.anim.identity_layout_out);
        gegenerationSelectorPanelOutAnim.setFillAfter(true);
        findViewById(R.id.ll_identitiy).startAnimation(gegenerationSelectorPanelOutAnim);
    }


    /**
     * Shared by the selection clicks and by back while a panel is open. It slides the identity
     * layout in and hides only the panels whose flags are set.
     */
    private void showIdentityLayout() {
        getTitleBar().setTitle(R.string.my_identity);
        TranslateAnimation gegenerationSelectorPanelInAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(MyIdentityActivity.this, R.anim.identity_layout_in);
        gegenerationSelectorPanelInAnim.setFillAfter(true);
        findViewById(R.id.ll_identitiy).startAnimation(gegenerationSelectorPanelInAnim);
        if (genderPanelShown) {
            hideGenderPanel();
        }
        if (generationPanelShown) {
            hideGenerationPanel();
        }
    }

    private void showGenderPanel() {
        AnalyticsManager.getInstance(this).trackEvent("me_more_user_type_gender");
        AnalyticsManager.getInstance(this).trackEventState("me_more_user_type_gender", 1);

        getTitleBar().setTitle(R.string.select_gender);
        genderPanelShown = true;

        TranslateAnimation genderSelectorPanelInAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(MyIdentityActivity.this, R.anim.gender_layout_in);

        // The other panel is set GONE so that only one selector is visible, and this panel is made
        // visible before its animation starts.
        findViewById(R.id.ll_gender).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_generation).setVisibility(View.GONE);
        findViewById(R.id.ll_gender).startAnimation(genderSelectorPanelInAnim);
        hideIdentityLayout();
    }

    private void hideGenderPanel() {
        // A state of 0 pairs with the state of 1 sent when the panel was shown.
        AnalyticsManager.getInstance(this).trackEventState("me_more_user_type_gender", 0);

        genderPanelShown = false;
        TranslateAnimation genderSelectorPanelOutAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(MyIdentityActivity.this, R.anim.gender_layout_out);
        // The panel is set GONE before the out animation is started on it.
        findViewById(R.id.ll_gender).setVisibility(View.GONE);
        findViewById(R.id.ll_gender).startAnimation(genderSelectorPanelOutAnim);

    }


    private void showGenerationPanel() {
        AnalyticsManager.getInstance(this).trackEvent("me_more_user_type_generation");
        AnalyticsManager.getInstance(this).trackEventState("me_more_user_type_generation", 1);

        getTitleBar().setTitle(R.string.select_generation);
        generationPanelShown = true;

        // The generation panel reuses the gender panel's in and out animations.
        TranslateAnimation gegenerationSelectorPanelInAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(MyIdentityActivity.this, R.anim.gender_layout_in);

        findViewById(R.id.ll_generation).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_gender).setVisibility(View.GONE);
        findViewById(R.id.ll_generation).startAnimation(gegenerationSelectorPanelInAnim);
        hideIdentityLayout();
    }

    private void hideGenerationPanel() {
        AnalyticsManager.getInstance(this).trackEventState("me_more_user_type_generation", 0);

        generationPanelShown = false;
        TranslateAnimation gegenerationSelectorPanelOutAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(MyIdentityActivity.this, R.anim.gender_layout_out);
        findViewById(R.id.ll_generation).setVisibility(View.GONE);
        findViewById(R.id.ll_generation).startAnimation(gegenerationSelectorPanelOutAnim);
    }


    @Override
    public void onBackAction() {
        // With a panel open, back only returns to the identity layout. Otherwise the indicator
        // list is emptied and the normal back handling leaves the page.
        if (generationPanelShown || genderPanelShown) {
            showIdentityLayout();
        } else {
            indicatorViews.clear();
            onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        NotificationManager.INSTANCE.onActivityStop(this);

    }


    /**
     * Writes the preferences first, then posts gender and generation as strings; for example, girl
     * and college student send "2" and "2". The server reply is only logged, so a failed request
     * leaves the local save in place.
     */
    public void saveIdentity() {
        identityChanged = true;
        //保存我的身份
        IdentityPrefs.save(this, gender, generation);
        AreaApi.updateIdentity(this).postIdentity(String.valueOf(gender), String.valueOf(generation))
                .subscribe(new RetrofitSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        onSuccess((BaseResult) result);
                    }

                    @Override
                    protected void onFailure(int statusCode, int errorCode, String msg) {
                        Logger.error(msg);

                    }

                    public void onSuccess(BaseResult data) {
                        Logger.info("change identity success");

                    }
                });


    }

    @Override
    public void onDestroy() {
        // The restart runs only if at least one choice was saved during this visit; the flag is
        // reset afterwards.
        if (identityChanged) {
            ActivityHelper.restartApp(this);
            identityChanged = false;
        }
        super.onDestroy();
    }


    @Override
    public String getPageName() {
        // The page name matches the prefix of the analytics event names used by the panels.
        return "me_more_user_type";
    }

}
