package com.cytavel.evvivio.module.comment.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

/**
 * The separator row between the hot comments and the latest ones in the article comment list; the
 * list sets its text (and, when more hot comments exist, its colour and click) on getTextView().
 */
public class HotCommentTipView extends FrameLayout {

    private final TextView textView;

    public HotCommentTipView(Context context) {
        super(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView = new TextView(context);
        textView.setId(R.id.tv_hot_comment_tip);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }
}
