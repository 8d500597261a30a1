/*
 * Builds a vertical list of after-sale tip rows from a result object. addTips walks the tips in
 * order. A tip without a title becomes a bold paragraph, and the first such paragraph may be
 * followed by a merchant block. A tip with a title becomes a title-and-content row built from
 * TitleTextView. hasMerchantThrough persists across calls, so the merchant block appears at most
 * once per view.
 */
package com.cytavel.evvivio.module.afterSale.view;

import static com.cytavel.evvivio.component.util.DensityUtil.dp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.after_sale.AfterSaleResult;
import com.cytavel.evvivio.bean.after_sale.AfterSaleTips;

public class AfterSaleTipsView extends LinearLayout {

  /**
   * Set once the merchant block has been added and never reset, so later addTips calls on the same
   * view do not add a second block.
   */
  private boolean hasMerchantThrough = false;

  public AfterSaleTipsView(Context context) {
    super(context);
    init();
  }

  public AfterSaleTipsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AfterSaleTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setOrientation(VERTICAL);
    setBackgroundColor(getResources().getColor(R.color.white_fffefe));
    setPadding(0, dp(18), 0, dp(8));
  }

  /**
   * Rows are appended rather than replaced, so calling this twice duplicates the tip rows.
   */
  public void addTips(AfterSaleResult result) {
    for (AfterSaleTips tips : result.getTips()) {
      // A null or empty title marks a plain paragraph; the merchant check runs right after it, so
      // the block sits directly beneath the first such paragraph.
      if (TextUtils.isEmpty(tips.getTitle())) {
        addView(createContentView(tips.getDetail()));
        addMerchantThroughView(result);
      } else {
        addView(createTitleItemView(tips.getTitle(), tips.getDetail()));
      }
    }
   }

  private TextView createContentView(String content) {
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(dp(15), 0, dp(15), dp(6));

    TextView textView = new TextView(getContext());
    textView.setTextColor(getResources().getColor(R.color.black_321e1e));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    textView.setLineSpacing(dp(6), 1f);
    textView.setTypeface(null, Typeface.BOLD);
    textView.setLayoutParams(params);
    textView.setText(content);

    return textView;
  }

  private View createTitleItemView(String title, String content) {
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    TitleTextView view = new TitleTextView(getContext());
    view.setLayoutParams(params);
    // Appends " : " to separate the title from the detail text in the row.
    view.setTitle(title + " : ");
    view.setContent(content);

    return view;
  }

  private void addMerchantThroughView(AfterSaleResult result) {
    // Skips when the block is already present or when the result does not set the merchant-through
    // flag.
    if (hasMerchantThrough || !result.isMerchantThrough()) {
      return;
    }

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(dp(15), 0, dp(15), dp(6));

    MerchantThroughView throughView = new MerchantThroughView(getContext());
    throughView.setContent(result);
    throughView.setLayoutParams(params);
    addView(throughView);

    hasMerchantThrough  = true;
  }
}
