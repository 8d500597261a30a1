/*
 * Stepper control that shows a number between minus and plus buttons. Every change, whether from
 * setCount, setMin, setMax or a click, goes through refreshButtons. refreshButtons redraws the
 * number and enables each button based on where the count sits relative to min and max. Clicks
 * pass the new count to the listener; setter calls do not.
 */
package com.cytavel.evvivio.module.afterSale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CountView extends LinearLayout implements View.OnClickListener {

  /**
   * All three values start at 1, so a new view shows 1 with both buttons disabled until setMax
   * raises the ceiling.
   */
  private int minValue = 1;
  private int maxValue = 1;
  private int count = 1;

  private ImageView lessButton;
  private ImageView plusButton;
  private TextView countText;

  private OnCountChangeListener changeListener;

  public CountView(Context context) {
    super(context);
    init();
  }

  public CountView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_after_sale_count, this, true);
    lessButton = (ImageView) findViewById(R.id.count_less);
    plusButton = (ImageView) findViewById(R.id.count_plus);
    countText = (TextView) findViewById(R.id.count_num);
    countText.setText(count + "");
    lessButton.setOnClickListener(this);
    plusButton.setOnClickListener(this);
    refreshButtons();
  }

  /**
   * The value is not clamped to the min-max range, and the listener is not notified.
   */
  public void setCount(int count) {
    this.count = count;
    refreshButtons();
  }

  public void setMin(int min) {
    this.minValue = min;
    refreshButtons();
  }

  public void setMax(int max) {
    this.maxValue = max;
    refreshButtons();
  }

  /**
   * Bounds are kept only through the buttons' enabled state; the count itself is not checked here.
   */
  @Override public void onClick(View v) {
    NBSEventTrace.onClickEvent(v);
    switch (v.getId()) {
      case R.id.count_plus:
        count++;
        refreshButtons();
        if (changeListener != null) {
          changeListener.onCountChanged(count);
        }
        break;
      case R.id.count_less:
        count--;
        refreshButtons();
        if (changeListener != null) {
          changeListener.onCountChanged(count);
        }
        break;
      default:
        break;
    }
  }

  private void refreshButtons() {
    countText.setText(count + "");
    // Example with min 1 and max 5: count 1 disables minus and enables plus, count 3 enables both,
    // count 5 enables minus and disables plus. A count outside the range matches no branch and
    // leaves the buttons as they were.
    if (count == minValue && count == maxValue) {
      lessButton.setEnabled(false);
      plusButton.setEnabled(false);
    } else if (count > minValue && count < maxValue) {
      lessButton.setEnabled(true);
      plusButton.setEnabled(true);
    } else if (count == minValue && count < maxValue) {
      lessButton.setEnabled(false);
      plusButton.setEnabled(true);
    } else if (count > minValue && count == maxValue) {
      lessButton.setEnabled(true);
      plusButton.setEnabled(false);
    }
  }

  public void setOnCountChangeListener(OnCountChangeListener listener) {
    changeListener = listener;
  }

  public interface OnCountChangeListener {
    void onCountChanged(int count);
  }
}
