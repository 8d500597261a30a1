/*
 * Extends the compact counter with a text label by overriding initView to inflate a vertical
 * layout, then reading the label from its own styleable once the parent constructor has finished.
 */
package com.cytavel.evvivio.module.post.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class ArticleActionCounterView extends ArticleActionCompactCounterView {

  private TextView labelView;

  public ArticleActionCounterView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ArticleActionCounterView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // label_view already exists here because the parent constructor has already called this
    // class's initView.
    labelView = (TextView) findViewById(R.id.label_view);

    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArticleActionCounterView, defStyle, 0);
    try {
      labelView.setText(a.getString(R.styleable.ArticleActionCounterView_counterLabel));
    } finally {
      a.recycle();
    }
  }

  /**
   * Runs from the parent constructor, so it must not touch labelView; its layout must still
   * provide count_view and icon_view for the parent's lookups.
   */
  @Override
  public void initView() {
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);
    inflate(getContext(), R.layout.counter_article_action_view, this);
  }

}
