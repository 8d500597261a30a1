/*
 * Horizontal pair of text views showing a title followed by its content, styled from the
 * TitleTextView attributes. init reads the size, background, bottom padding, title margin and
 * optional title text, then builds both views. titleSize and titleMargin are assigned before the
 * views are created, because the create methods read those fields. setTitle and setContent replace
 * the text afterwards.
 */
package com.cytavel.evvivio.module.afterSale.view;

import static com.cytavel.evvivio.component.util.DensityUtil.dp;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class TitleTextView extends LinearLayout {

  private TextView titleView;
  private TextView contentView;
  /**
   * Text size in sp, shared by the title and the content; the attribute default is the same 13.
   */
  private int titleSize = 13;
  /**
   * Left margin of the title in pixels; init overwrites this field with the attribute value or
   * dp(5).
   */
  private int titleMargin = 5;

  public TitleTextView(Context context) {
    super(context);
    init(context, null, 0);
  }

  public TitleTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    setOrientation(HORIZONTAL);
    TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.TitleTextView, defStyle, 0);

    String title = a.getString(R.styleable.TitleTextView_titleText);
    // Read with getInt, so the value is a plain number used as sp rather than a dimension.
    titleSize = a.getInt(R.styleable.TitleTextView_titleSize, 13);
    setBackgroundColor(
        a.getColor(R.styleable.TitleTextView_titleColor, getResources().getColor(
            R.color.white_fffefe)));
    // Bottom padding defaults to dp(10); side padding is fixed at dp(10) on the left and dp(15) on
    // the right.
    int padding =
        a.getDimensionPixelSize(R.styleable.TitleTextView_titlePaddingBottom, dp(10));
    setPadding(dp(10), 0, dp(15), padding);

    titleMargin =
        a.getDimensionPixelSize(R.styleable.TitleTextView_titleMargin, dp(5));

    // Both views are created with empty text, and the styled title is applied afterwards only when
    // it is non-empty.
    titleView = createTitleView("");
    addView(titleView);
    contentView = createContentView("");
    addView(contentView);

    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    a.recycle();
  }

  private TextView createContentView(String text) {
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The content keeps a dp(5) gap from the title whatever titleMargin is.
    params.setMargins(dp(5), 0, 0, 0);

    TextView textView = new TextView(getContext());
    textView.setTextColor(getResources().getColor(R.color.grey_503c3c));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    textView.setLayoutParams(params);
    // Adds 3 px of extra spacing between lines at a multiplier of 1.
    textView.setLineSpacing(3, 1);
    textView.setText(text);

    return textView;
  }

  private TextView createTitleView(String text) {
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(titleMargin, 0, 0, 0);

    TextView textView = new TextView(getContext());
    textView.setTextColor(getResources().getColor(R.color.grey_503c3c));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    textView.setLayoutParams(params);
    textView.setLineSpacing(3, 1);
    textView.setText(text);

    return textView;
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setContent(String content) {
    contentView.setText(content);
  }
}
