/*
 * Bottom step buttons that drive a three-page ViewPager: the previous and next buttons move the
 * pager one page back or forward, and the complete button passes the tap to an OnCompleteListener.
 * setStatus reads the pager's current page when it is called. It then picks which buttons show and
 * whether the forward action (next, or complete on page 2) is enabled. So setViewPager must be
 * called before setStatus or any tap, and setStatus must be called again after each page change to
 * refresh the buttons.
 */
package com.cytavel.evvivio.module.userDataCollection.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 用户资料收集底部步骤按钮
 */
public class BottomStepButtonView extends LinearLayout implements View.OnClickListener{

    private TextView lastStepButton, nextStepButton, completeButton;
    private ViewPager viewPager;
    /**
     * The last value given to setStatus: 0 disables the forward action and any other value enables
     * it.
     */
    private int status = 0;
    private OnCompleteListener completeListener;

    public BottomStepButtonView(Context context) {
        super(context);
        initViews();
    }

    public BottomStepButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public BottomStepButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.bottom_step_button, this, true);
        lastStepButton = (TextView) findViewById(R.id.last_step);
        nextStepButton = (TextView) findViewById(R.id.next_step);
        completeButton = (TextView) findViewById(R.id.complete);
        lastStepButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        // status is still 0 here, so the footer starts in the page-0 layout with only the next
        // button visible, and that button disabled.
        nextStepButton.setEnabled(status != 0);
        nextStepButton.setVisibility(View.VISIBLE);
        lastStepButton.setVisibility(View.GONE);
        completeButton.setVisibility(View.GONE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
    * 更改按钮状态
     * @param status 0未完成 1完成
    * */
    public void setStatus(int status) {
        this.status = status;
        int currentItem = viewPager.getCurrentItem();
        // Pages other than 0, 1 and 2 fall through without changing any button.
        switch (currentItem) {
            case 0:
                nextStepButton.setEnabled(status != 0);
                nextStepButton.setVisibility(View.VISIBLE);
                lastStepButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                break;
            case 1:
                lastStepButton.setEnabled(true);
                nextStepButton.setEnabled(status != 0);
                nextStepButton.setVisibility(View.VISIBLE);
                lastStepButton.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.GONE);
                break;
            case 2:
                lastStepButton.setEnabled(true);
                // On the last page the complete button replaces next, so the status flag gates
                // completing instead of advancing.
                completeButton.setEnabled(status != 0);
                nextStepButton.setVisibility(View.GONE);
                lastStepButton.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.last_step:
                // The back button is hidden on page 0, so this step normally starts from page 1 or
                // 2.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.next_step:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.complete:
                // With no listener registered, a tap on complete does nothing beyond the trace
                // call.
                if(null != completeListener){
                    completeListener.onComplete();
                }
                break;
        }
    }

    public void setOnCompleteClickListener(OnCompleteListener onCompleteListener){
        this.completeListener = onCompleteListener;
    }

    public static interface OnCompleteListener{
        void onComplete();
    }
}
