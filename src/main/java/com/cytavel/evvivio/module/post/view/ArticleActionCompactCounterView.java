/*
 * Shows an action icon next to a formatted count, building its children by inflating a layout into
 * itself and reading its text, icon and count format from XML attributes. The constructor calls
 * the overridable initView first and only then looks up count_view and icon_view, so any layout a
 * subclass inflates must contain both ids. setCount keeps the raw number and shows it through the
 * format resource chosen at construction, while playBoomAnimation and setCountColor only restyle
 * the existing children.
 */
package com.cytavel.evvivio.module.post.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.view.CountView;

public class ArticleActionCompactCounterView extends LinearLayout implements CountView {

  private long count = 0;

  private int formatResId;
  private TextView countView;
  private ImageView iconView;

  public ArticleActionCompactCounterView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ArticleActionCompactCounterView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // initView is virtual, so a subclass version runs here, before that subclass's own constructor
    // body; the findViewById calls below only work after it has inflated the children.
    initView();
    countView = (TextView) findViewById(R.id.count_view);
    iconView = (ImageView) findViewById(R.id.icon_view);

    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArticleActionCompactCounterView, defStyle, 0);
    try {
      // With no format given, counts use the default number format.
      formatResId = a.getResourceId(R.styleable.ArticleActionCompactCounterView_compactCounterFormat, R.string.default_number_format);
      countView.setText(a.getString(R.styleable.ArticleActionCompactCounterView_compactCounterText));
      // The text size is fixed at 14sp after the attributes are read, so XML cannot change it.
      countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      // With no icon attribute the transparent color resource is used, so the icon area shows
      // nothing.
      iconView.setImageResource(a.getResourceId(R.styleable.ArticleActionCompactCounterView_compactCounterIcon, android.R.color.transparent));
    } finally {
      // Recycling in finally hands the TypedArray back even if reading an attribute throws.
      a.recycle();
    }
  }

  public void initView() {
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER);
    inflate(getContext(), R.layout.counter_article_action_compact_view, this);
  }

  @Override
  public void setCount(long count) {
    this.count = count;
    // The count is passed as a long to the single format argument, so the format resource must
    // accept one long value.
    countView.setText(getResources().getString(formatResId, count));
  }

  public long getCount() {
    return count;
  }

  @Override
  public void playBoomAnimation() {
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.boom);
    // OvershootInterpolator carries the animation past its end value and then back to it.
    animation.setInterpolator(new OvershootInterpolator());
    animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    iconView.startAnimation(animation);
  }

  public void setCountColor(int colorResId) {
    // Expects a color resource id, not a color value, and resolves it through the resources.
    countView.setTextColor(getResources().getColor(colorResId));
  }

}
