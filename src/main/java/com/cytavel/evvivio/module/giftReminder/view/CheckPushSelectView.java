/*
 * A settings row with a check box that turns a push or SMS reminder on and a title; unless the row
 * is yearly, it also has a content text and an arrow, and a click opens a PushTimePicker. The
 * smsMode and yearly attributes decide the texts and whether a picker is built. This view is the
 * picker's listener, so picker changes flow back into selectedPosition and into the parameter
 * strings that callers read through the getters.
 */
package com.cytavel.evvivio.module.giftReminder.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CheckPushSelectView extends LinearLayout implements View.OnClickListener, PushTimePicker.Listener{

    private CheckBox checkBox;

    private ImageView arrowView;

    private TextView titleView;

    private TextView contentView;

    private PushTimePicker picker;

    private String binaryTimeParam = "";

    private String preDaysParam = "";

    boolean smsMode;

    private int targetDate = -2;

    /**
     * Shared by both picker modes and pushed back into the picker on each click, so the picker
     * starts from the last value its listener callbacks reported.
     */
    private int selectedPosition ;

    boolean yearly;

    public CheckPushSelectView(Context context) {
        super(context);
    }

    public CheckPushSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
    }

    public CheckPushSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
    }

    private void readAttributes(Context context,AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckPushSelectView);
        // Reads index 0 as smsMode and index 1 as yearly, so these must match the order of the
        // CheckPushSelectView styleable array.
        smsMode = a.getBoolean(0,false);
        yearly = a.getBoolean(1,false);
        a.recycle();

        inflate(context, R.layout.layout_check_edit_title_view,this);
        titleView = (TextView) findViewById(R.id.push_select_title);
        View line = findViewById(R.id.line);
        checkBox = (CheckBox) findViewById(R.id.push_select_radio_button);
        contentView = (TextView) findViewById(R.id.push_select_content);
        arrowView = (ImageView) findViewById(R.id.right_arrow);

        // A yearly row is a bare check box with no picker, so picker stays null and clicks open
        // nothing.
        if(yearly){
            titleView.setText(getResources().getString(R.string.hint_repeat_remind_every_year));

            line.setVisibility(GONE);
            contentView.setVisibility(GONE);
            arrowView.setVisibility(GONE);

        }else {

            titleView.setText(smsMode ? getResources().getString(R.string.hint_push_sms_remind) : getResources().getString(R.string.hint_push_notification_remind));
            contentView.setText(smsMode ? getResources().getString(R.string.pre_7) : getResources().getString(R.string.pre_5));

            // The cast requires the view to be inflated with an Activity context.
            picker = new PushTimePicker((Activity) getContext());
            picker.setListener(this);
            // SMS rows start at position 7 through selectBinaryPosition and notification rows at
            // 32 through selectPreDaysPosition; setInitialPositions can replace this starting
            // value.
            if(smsMode){
                picker.setBinaryMode(false);
                selectedPosition = 7;
                picker.selectBinaryPosition(selectedPosition);
            }else{
                picker.setBinaryMode(true);
                //选中位置
                selectedPosition = 32;
                picker.selectPreDaysPosition(selectedPosition);
            }
        }
        setOnClickListener(this);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        checkBox.setOnCheckedChangeListener(listener);
    }

    public CheckBox getCheckBox(){
        return checkBox;
    }

    public void setTargetDate(int targetDate) {
        this.targetDate = targetDate;
        if(picker != null) {
            picker.setTargetDate(targetDate);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Acts only on clicks on the row itself when a picker exists; the keyboard is hidden
        // before the picker is refreshed and given targetDate, which is -2 until setTargetDate
        // runs.
        if(v == this && picker != null){
            if(smsMode){
                picker.selectBinaryPosition(selectedPosition);
            }else{
                picker.selectPreDaysPosition(selectedPosition);
            }
            hideKeyboard();
            picker.refresh();
            picker.setTargetDate(targetDate);
        }
    }

    /**
     * Yearly rows report "2" when checked and "1" when not; other rows report "1" and "0".
     */
    public String getPushTypeParam(){
        if(yearly) {
            return checkBox.isChecked() ? "2" : "1";
        }else{
            return checkBox.isChecked()? "1" : "0";
        }
    }

    public void setChecked(boolean checked){
        checkBox.setChecked(checked);
    }

    /**
     * Uses the picker, so it applies only to rows that are not yearly.
     */
    public void setInitialPositions(int pos){
        selectedPosition = pos;
        if(smsMode){
            picker.selectBinaryPosition(selectedPosition);
        }else{
            picker.selectPreDaysPosition(selectedPosition);
        }
    }

    /**
     * 只改变内容文字
     */
    @Override
    public void setContentText(String contentText) {
        this.contentView.setText(contentText);
    }

    @Override
    public void onBinaryTimeChanged(String actStr) {
        // The picker's base-2 string is stored in decimal, so "101" becomes "5", and that value
        // also becomes selectedPosition. A string that is not base-2 throws NumberFormatException.
        int strCode = Integer.parseInt(actStr, 2);
        this.binaryTimeParam  = strCode+"";
        this.selectedPosition = strCode;
    }

    @Override
    public void onPreDaysChanged(int selectedPosition) {
        preDaysParam = selectedPosition+"";
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns "" until onBinaryTimeChanged has run; getSelectPreDaysParam likewise stays "" until
     * onPreDaysChanged runs.
     */
    public String getSelectedTimeTranslateFromBinaryParam(){
        return binaryTimeParam;
    }

    public String getSelectPreDaysParam() {
        return preDaysParam;
    }

    private void hideKeyboard(){
        if(getContext() == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and the activity has a focused
        // view with a window token.
        if(imm.isActive() && ((Activity)getContext()).getCurrentFocus() != null && ((Activity)getContext()).getCurrentFocus().getWindowToken() != null){
            imm.hideSoftInputFromWindow(((Activity)getContext()).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
