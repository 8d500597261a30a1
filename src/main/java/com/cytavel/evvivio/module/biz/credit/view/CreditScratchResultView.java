/*
 * A FrameLayout that inflates the scratch result layout into itself with 15 dp padding on every
 * side, then shows or clears a text in its result TextView.
 */
package com.cytavel.evvivio.module.biz.credit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.biz.credit.R;

public class CreditScratchResultView extends FrameLayout {

    private TextView resultText;

    public CreditScratchResultView(Context context) {
        super(context);
        init();
    }

    public CreditScratchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditScratchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Converts 15 dp to pixels, since setPadding takes pixels.
        int paddingSize = DensityUtil.dpToPx(15f);
        // Inflating with this as parent attaches the layout, so findViewById below can find
        // result_text.
        View.inflate(getContext(), R.layout.credit_scratch_result_layout, this);
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        resultText = (TextView) findViewById(R.id.result_text);
    }

    public void setResultText(String text) {
        resultText.setText(text);
    }

    public void clearResult() {
        setResultText("");
    }
}
