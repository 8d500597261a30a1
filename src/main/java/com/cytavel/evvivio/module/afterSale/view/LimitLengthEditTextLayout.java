/*
 * Vertical container holding a multi-line text field and, when a maximum length is configured, a
 * right-aligned "current/max" counter beneath it. init reads the length limit, line count and hint
 * from the CommentEditText styleable. It builds the field with a length filter and a fixed number
 * of lines, and adds the counter row only for a finite limit. The layout registers itself as the
 * field's TextWatcher. afterTextChanged records the length, refreshes the counter and reports the
 * length to an optional listener.
 */
package com.cytavel.evvivio.module.afterSale.view;

import static com.cytavel.evvivio.component.util.DensityUtil.dp;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;

public class LimitLengthEditTextLayout extends LinearLayout implements TextWatcher {

  private EditText editText;
  private TextView lengthText;
  /**
   * length holds the value last seen in afterTextChanged; maxLines sets both the minimum and
   * maximum line count of the field.
   */
  private int length, maxLength, maxLines;
  private OnTextLengthChangeListener lengthListener;

  public void setOnTextLengthChangeListener(OnTextLengthChangeListener l) {
    lengthListener = l;
  }

  public LimitLengthEditTextLayout(Context context) {
    super(context);
    init(context, null, 0);
  }

  public LimitLengthEditTextLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public LimitLengthEditTextLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.CommentEditText, defStyle, 0);
    // Integer.MAX_VALUE means no limit and no counter.
    maxLength = a.getInt(R.styleable.CommentEditText_commentMaxLength, Integer.MAX_VALUE);
    maxLines = a.getInt(R.styleable.CommentEditText_commentMaxLines, 4);
    String hint = a.getString(R.styleable.CommentEditText_commentHint);
    a.recycle();

    setOrientation(VERTICAL);
    // Right gravity pushes the wrap-content counter row to the right edge, while the field fills
    // the full width.
    setGravity(Gravity.RIGHT);

    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    setFocusable(true);
    setFocusableInTouchMode(true);

    editText = new EditText(context);
    // The length filter cuts off input beyond maxLength; with the MAX_VALUE default, length is
    // effectively unlimited.
    editText.setFilters(new InputFilter[] {
        new InputFilter.LengthFilter(maxLength)
    });
    // Setting the minimum and maximum lines to the same value gives the field a fixed height of
    // maxLines lines.
    editText.setMinLines(maxLines);
    editText.setMaxLines(maxLines);
    editText.addTextChangedListener(this);
    editText.setLineSpacing(DensityUtil.dp(6), 1f);
    editText.setGravity(Gravity.TOP);
    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    editText.setBackgroundColor(getResources().getColor(R.color.transparent));
    editText.setPadding(dp(15), dp(17), dp(10), dp(6));
    editText.setTextColor(getResources().getColor(R.color.grey_333333));
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    editText.setLayoutParams(params);
    editText.setHintTextColor(getResources().getColor(R.color.grey_999999));
    editText.setHint(hint);
    addView(editText);

    // The counter is two text views: lengthText is rewritten on each edit (for example "12/"), and
    // maxText holds maxLength unchanged.
    if (maxLength != Integer.MAX_VALUE) {
      LinearLayout linearLayout = new LinearLayout(context);
      params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 0, dp(10), dp(15));
      linearLayout.setOrientation(HORIZONTAL);
      linearLayout.setLayoutParams(params);

      lengthText = new TextView(context);
      lengthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      lengthText.setTextColor(getResources().getColor(R.color.grey_999999));
      LayoutParams lengthParams =
          new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lengthText.setLayoutParams(lengthParams);
      lengthText.setText("0/");

      TextView maxText = new TextView(context);
      maxText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      maxText.setTextColor(getResources().getColor(R.color.grey_999999));
      maxText.setLayoutParams(
          new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      maxText.setText(maxLength + "");

      linearLayout.addView(lengthText);
      linearLayout.addView(maxText);
      addView(linearLayout);
    }
  }

  /**
   * Called only when a counter exists, because lengthText stays null otherwise. Example with a
   * limit of 200: 199 shows grey and 200 shows red. Since the filter stops input at the limit, red
   * appears only at exactly maxLength.
   */
  private void setTextChangeLength(int length) {
    if (length < maxLength) {
      lengthText.setTextColor(getResources().getColor(R.color.grey_999999));
    } else {
      lengthText.setTextColor(getResources().getColor(R.color.red_b3ff2d47));
    }
    lengthText.setText(length + "/");
  }

  public int getLength() {
    return length;
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override public void afterTextChanged(Editable s) {
    // Counts the characters of the edited text; the listener below is called whether or not a
    // counter exists.
    length = s.length();
    if (maxLength != Integer.MAX_VALUE) {
      setTextChangeLength(length);
    }
    if (lengthListener != null) {
      lengthListener.onTextLengthChanged(length);
    }
  }

  /**
   * Replaces the hint only with non-empty text; null or empty input keeps the hint from the
   * attributes.
   */
  public void setPrefix(String prefix) {
    if (!TextUtils.isEmpty(prefix)) {
      editText.setHint(prefix);
    }
  }

  public String getText() {
    return editText.getText().toString();
  }

  public EditText getEditText() {
    return editText;
  }

  /**
   * Compares the laid-out line count of the whole text with maxLines, so it is true when the
   * content wraps past the visible lines. Before the first layout the count is 0, which gives
   * false.
   */
  public boolean isOverMaxLines() {
    return editText != null && editText.getLineCount() > maxLines;
  }

  public interface OnTextLengthChangeListener {
    void onTextLengthChanged(int newLength);
  }
}
