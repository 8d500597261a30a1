/*
 * Assembles the scratch card from one inflated layout holding the result view, the scratch mask, a
 * credit text, a start button text and a top image. It listens to the mask's scratch events and to
 * clicks on the start text, and passes them to one ScratchActionListener. showButton shows the
 * start controls and sets up a new round by resetting the mask and clearing the result, while
 * hideButton only hides those controls. The result and credit texts are set by the caller.
 */
package com.cytavel.evvivio.module.biz.credit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.evvivio.module.biz.credit.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 刮奖UI逻辑
 */
public class CreditScratchView extends FrameLayout implements View.OnClickListener, CreditScratchMaskView.ScratchListener {

    private CreditScratchResultView resultView;
    private CreditScratchMaskView maskView;
    private TextView creditText;
    private TextView beginButtonText;
    private ImageView maskTopView;

    private ScratchActionListener scratchListener;

    public CreditScratchView(Context context) {
        super(context);
        initViews();
    }

    public CreditScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CreditScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    // 初始化绑定控件
    private void initViews() {
        // Attaches the layout into this view; each id below must exist in it with the cast type,
        // or the lookups fail.
        inflate(getContext(), R.layout.credit_scratch_layout, this);

        resultView = (CreditScratchResultView) findViewById(R.id.scratch_result_view);
        maskView = (CreditScratchMaskView) findViewById(R.id.scratch_mask_view);
        maskTopView = (ImageView) findViewById(R.id.mask_top_view);
        creditText = (TextView) findViewById(R.id.my_credit_txt);
        beginButtonText = (TextView) findViewById(R.id.scratch_begin_btn_text);
        beginButtonText.setOnClickListener(this);

        maskView.setOnScratchListener(this);
        // The top image gets this listener too, but a click on it does nothing below.
        maskTopView.setOnClickListener(this);
    }

    // 点击刮奖
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        if(view.getId() == R.id.scratch_begin_btn_text){
            if (scratchListener != null) {
                scratchListener.onBeginClicked();
            }
        }else if(view.getId() == R.id.mask_top_view){

        }
    }

    public void setScratchResult(String resultText) {
        this.resultView.setResultText(resultText);
    }

    public void setCreditText(String creditText) {
        this.creditText.setText(creditText);
    }

    public void hideButton() {
        beginButtonText.setVisibility(GONE);
        maskTopView.setVisibility(GONE);
    }

    public void showButton() {
        beginButtonText.setVisibility(VISIBLE);
        maskTopView.setVisibility(VISIBLE);
        maskView.reset();
        resultView.clearResult();
    }

    @Override
    public void onScratchStarted() {
        if (scratchListener != null) {
            scratchListener.onScratchStarted();
        }
    }

    /**
     * When the mask's timeout fires, this runs on the timer thread and forwards on that thread.
     */
    @Override
    public void onScratchCompleted() {
        if (scratchListener != null) {
            scratchListener.onScratchCompleted();
        }
    }

    public void setOnScratchListener(ScratchActionListener scratchListener) {
        this.scratchListener = scratchListener;
    }

    // scratch releated.
    public interface ScratchActionListener {
        public void onScratchStarted();
        public void onScratchCompleted();
        public void onBeginClicked();
    }

    /**
     * Returned as a plain View, so callers cannot reach the mask's own methods without a cast.
     */
    public View getScratchMaskView() {
        return maskView;
    }
}
