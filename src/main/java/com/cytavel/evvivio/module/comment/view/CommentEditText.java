/*
 * A vertical comment input made of a LimitEditText and, when a maximum length attribute is given,
 * a right-aligned "current/max" counter under it. The editor's limit is twice the configured
 * maximum, and the lengths it reports are halved before display. The counter therefore reaches the
 * maximum exactly when the editor reaches its limit. Without a maximum no counter is built and the
 * editor gets Integer.MAX_VALUE as its limit.
 */
package com.cytavel.evvivio.module.comment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.giftReminder.view.LimitEditText;

/**
 * CommentEditText
 */
public class CommentEditText extends LinearLayout implements LimitEditText.TextLengthListener {

    private LimitEditText editText;
    private TextView counterView;

    /**
     * 文本长度监听
     */
    public interface OnTextLengthChangeListener {
        void onTextLengthChanged(int length);
    }

    /**
     * The halved length from the last editor report; 0 until the first report.
     */
    private int length;
    private OnTextLengthChangeListener textLengthListener;

    public void setOnTextLengthChangeListener(OnTextLengthChangeListener textLengthListener) {
        this.textLengthListener = textLengthListener;
    }

    public CommentEditText(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Limit read from this instance's attributes.
     */
    private int maxLength;

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentEditText, defStyleAttr, 0);
        // Integer.MAX_VALUE means the attribute was absent. It also serves as the no-limit marker
        // tested when building the counter and in onLengthChanged.
        maxLength = typedArray.getInt(R.styleable.CommentEditText_commentMaxLength, Integer.MAX_VALUE);
        String hint = typedArray.getString(R.styleable.CommentEditText_commentHint);

        typedArray.recycle();
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        editText = new LimitEditText(context);
        // The marker is passed on unchanged; a real maximum is doubled, so a maximum of 140 gives
        // the editor a limit of 280.
        editText.setLimit(maxLength == Integer.MAX_VALUE ? maxLength : maxLength * 2);
        editText.setOnTextLengthChangeListener(this);
        editText.setLongClickable(false);
        editText.setMinLines(4);
        editText.setMaxLines(4);
        editText.setLineSpacing(DensityUtil.dp2px(6), 1f);
        editText.setGravity(Gravity.TOP);
        editText.setLineSpacing(1.0f, 1.0f);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        editText.setPadding(DensityUtil.dp2px(15), DensityUtil.dp2px(17), DensityUtil.dp2px(10), DensityUtil.dp2px(6));
        editText.setTextColor(getResources().getColor(R.color.grey_333333));
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(editParams);
        editText.setHintTextColor(getResources().getColor(R.color.grey_999999));
        editText.setHint(hint);
        addView(editText);

        // The counter row exists only with a configured maximum, so counterView stays null
        // otherwise and setTextChangeLength must not be reached.
        if (maxLength != Integer.MAX_VALUE) {
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.setMargins(0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(15));
            linearLayout.setOrientation(HORIZONTAL);
            linearLayout.setLayoutParams(linearLayoutParams);

            counterView = new TextView(context);
            counterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            counterView.setTextColor(getResources().getColor(R.color.grey_999999));
            LinearLayout.LayoutParams counterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            counterView.setLayoutParams(counterParams);
            // The count and the maximum are separate views, so only the count is rewritten while
            // typing; it starts as "0/".
            counterView.setText("0" + "/");

            TextView limitLength = new TextView(context);
            limitLength.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            limitLength.setTextColor(getResources().getColor(R.color.grey_999999));
            LinearLayout.LayoutParams limitParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            limitLength.setLayoutParams(limitParams);
            limitLength.setText(maxLength + "");

            linearLayout.addView(counterView);
            linearLayout.addView(limitLength);
            addView(linearLayout);
        }
    }

    public void setPrefix(String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            editText.setHint(prefix);
        }
    }

    private void setTextChangeLength(int currentLength) {
        // Below the maximum the count is grey; at or above it the count turns red.
        if (currentLength < maxLength) {
            counterView.setTextColor(getResources().getColor(R.color.grey_999999));
        } else {
            counterView.setTextColor(getResources().getColor(R.color.red_b3ff2d47));
        }
        counterView.setText(currentLength + "/");
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public int getLength() {
        return length;
    }

    public boolean isTextEmpty() {
        // Text made only of whitespace counts as empty.
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    @Override
    public void onLengthChanged(int length) {
        // Example: with a maximum of 140, an editor report of 57 gives 28, and the counter shows
        // "28/140".
        this.length = length / 2;
        if (maxLength != Integer.MAX_VALUE)
            setTextChangeLength(this.length);
        if (textLengthListener != null) {
            // The listener receives the raw editor length, not the halved value that getLength
            // returns.
            textLengthListener.onTextLengthChanged(length);
        }

    }
}
