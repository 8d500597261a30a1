/*
 * Lets the user pick male or female by tapping one of two wrapper views, and keeps the choice as
 * an int code (1 male, 2 female) mirrored by the selected state of the two buttons. Taps go
 * through onClick to selectMale or selectFemale, which also send an analytics event. setGender
 * sets the same state from code without sending any event. The host reads the result through
 * getGender or isMale and attaches its own listener to the next-step button, which this view never
 * handles itself.
 */
package com.cytavel.evvivio.module.usertype.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class GenderChooseView extends FrameLayout implements View.OnClickListener {

    private View boyButton;
    private View girlButton;
    private View nextStepButton;
    private View closeButton;

    // 1 = male, 2 = female
    private int gender;

    public GenderChooseView(Context context) {
        super(context);
        initView();
    }

    public GenderChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GenderChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_sex_choice, this);
        boyButton = findViewById(R.id.sex_boy_btn);
        girlButton = findViewById(R.id.sex_girl_btn);
        nextStepButton = findViewById(R.id.next_step_btn);
        closeButton = findViewById(R.id.close_btn);
        // The code starts at 2 while neither button is marked selected, so the first tap on either
        // wrapper, female included, passes the isSelected check and records an event.
        gender = 2;
        setClickListeners();
    }

    private void setClickListeners() {
        // Listeners go on the wrapper views, not on the buttons found above, so onClick has to
        // match the wrapper ids.
        findViewById(R.id.sex_boy_wrapper).setOnClickListener(this);
        findViewById(R.id.sex_girl_wrapper).setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
    }

    /**
     * Editing an identity chosen before (not at app start): the close button lets the user leave
     * without choosing.
     */
    public void enterEditMode() {
        showCloseButton();
    }

    private void selectMale() {
        boyButton.setSelected(true);
        girlButton.setSelected(false);
        gender = 1;
        AnalysisTracker.getInstance(getContext()).trackEvent("user_type", "gender_male", 0);
    }

    private void selectFemale() {
        girlButton.setSelected(true);
        boyButton.setSelected(false);
        gender = 2;
        AnalysisTracker.getInstance(getContext()).trackEvent("user_type", "gender_female", 0);
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.sex_boy_wrapper:
                // The isSelected guard makes a repeated tap on the current choice do nothing, so
                // each tap that changes the choice sends exactly one analytics event.
                if (!boyButton.isSelected()) {
                    selectMale();
                }
                break;
            case R.id.sex_girl_wrapper:
                if (!girlButton.isSelected()) {
                    selectFemale();
                }
                break;
            case R.id.close_btn:
                ((Activity)getContext()).finish();
                break;
            default:
                break;
        }
    }

    /**
     * Accepts only 1 or 2; any other value is logged and leaves both the code and the button
     * states unchanged.
     */
    public void setGender(int gender){
        if (gender == 1) {
            this.gender = gender;
            girlButton.setSelected(false);
            boyButton.setSelected(true);
        } else if (gender == 2) {
            this.gender = gender;
            girlButton.setSelected(true);
            boyButton.setSelected(false);
        } else {
            Logger.debug("invalid gender");
        }
    }

    public int getGender() {
        return gender;
    }

    public boolean isMale() {
        return gender == 1;
    }

    public void setOnNextStepClickListener(OnClickListener listener) {
        nextStepButton.setOnClickListener(listener);
    }
}
