/*
 * Builds the first page in code: a gender row with two buttons, then one button per occupation
 * name, all handled by this view's onClick. A tap stores the choice, redraws the highlights
 * through markSelected and then calls the callback; setUserInfo restores saved values through the
 * same helpers without calling it. Callers read the result through getCheckGender,
 * getCheckOccupation and isCompleted.
 */
package com.cytavel.evvivio.module.userDataCollection.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * First onboarding page: gender (1 male, 2 female, 0 not chosen) and occupation (the generation
 * codes 0 senior worker, 1 primary worker, 2 college student, 3 senior student, 4 middle student;
 * -1 not chosen). The page is complete once both are chosen; every tap is reported to the
 * callback.
 */
public class UserInfoView extends LinearLayout implements View.OnClickListener {

    /**
     * The order sets the occupation codes: a button's index in this array, and therefore in
     * occupationButtons, is the value that gets stored.
     */
    private static final int[] OCCUPATION_NAMES = {R.string.old_view_senior_worker,
            R.string.old_view_primary_worker, R.string.old_view_college_student,
            R.string.old_view_senior_student, R.string.old_view_middle_student};

    private TextView boyButton;
    private TextView girlButton;
    /**
     * Filled in OCCUPATION_NAMES order, so indexOf on a tapped button gives its occupation code.
     */
    private List<TextView> occupationButtons = new ArrayList<>();

    /**
     * 0 means no gender has been chosen; isCompleted checks for it.
     */
    private int checkGender = 0;
    /**
     * -1 means no occupation has been chosen.
     */
    private int checkOccupation = -1;

    private UserInfoChangeCallback callback;

    public UserInfoView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtil.dpToPx(12f);
        setPadding(padding, padding, padding, padding);

        TextView genderTitle = new TextView(getContext());
        genderTitle.setText(R.string.select_gender);
        addView(genderTitle);

        LinearLayout genderRow = new LinearLayout(getContext());
        genderRow.setGravity(Gravity.CENTER);
        // The gender labels are fixed strings, while the occupation labels come from resources.
        boyButton = createButton("男生");
        girlButton = createButton("女生");
        genderRow.addView(boyButton);
        genderRow.addView(girlButton);
        addView(genderRow);

        for (int name : OCCUPATION_NAMES) {
            TextView occupationButton = createButton(getResources().getString(name));
            occupationButtons.add(occupationButton);
            addView(occupationButton);
        }
    }

    private TextView createButton(String text) {
        TextView button = new TextView(getContext());
        int padding = DensityUtil.dpToPx(10f);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        // Every button shares this view as its listener; onClick tells them apart by identity.
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v == boyButton) {
            checkGender(1);
        } else if (v == girlButton) {
            checkGender(2);
        } else {
            // Any view other than the two gender buttons is treated as an occupation button;
            // indexOf gives its position, so the third button yields 2, college student.
            checkOccupation(occupationButtons.indexOf(v));
        }
        // The callback fires on every tap, even one that repeats the current choice.
        if (callback != null) {
            callback.onUserInfoChanged();
        }
    }

    private void checkGender(int gender) {
        checkGender = gender;
        // Both buttons are redrawn, so picking one clears the other; gender 0 clears both.
        markSelected(boyButton, gender == 1);
        markSelected(girlButton, gender == 2);
    }

    private void checkOccupation(int occupation) {
        checkOccupation = occupation;
        // Passing -1 matches no index, so every occupation button is cleared.
        for (int i = 0; i < occupationButtons.size(); i++) {
            markSelected(occupationButtons.get(i), i == occupation);
        }
    }

    private void markSelected(TextView button, boolean selected) {
        button.setSelected(selected);
        // The background colour shows the choice as well as the selected state.
        button.setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);
    }

    /**
     * Shows saved values without calling the callback; values out of range show as not chosen.
     */
    public void setUserInfo(int gender, int occupation) {
        // For example, setUserInfo(3, 7) stores gender 0 and occupation -1, so nothing is
        // highlighted.
        checkGender(gender == 1 || gender == 2 ? gender : 0);
        checkOccupation(occupation >= 0 && occupation < OCCUPATION_NAMES.length ? occupation : -1);
    }

    public int getCheckGender() {
        return checkGender;
    }

    public int getCheckOccupation() {
        return checkOccupation;
    }

    public boolean isCompleted() {
        // Both choices must be made; a gender alone still gives false.
        return checkGender != 0 && checkOccupation != -1;
    }

    public void setOnCheckUserInfoChangeCallback(UserInfoChangeCallback callback) {
        this.callback = callback;
    }

    public interface UserInfoChangeCallback {
        void onUserInfoChanged();
    }
}
