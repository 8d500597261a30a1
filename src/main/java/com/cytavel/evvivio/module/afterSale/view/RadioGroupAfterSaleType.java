/*
 * Radio group whose options are built from a list of ConfigParam entries, separated by inset
 * dividers. Each option is a row labelled with the entry's getCn text and tagged with its code.
 * The group listens to its own check changes and passes the checked button's code, as an int, to
 * an OnTypeSelectedListener.
 */
package com.cytavel.evvivio.module.afterSale.view;

import static com.cytavel.evvivio.component.util.DensityUtil.dp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.after_sale.ConfigParam;

import java.util.ArrayList;

public class RadioGroupAfterSaleType extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
  public RadioGroupAfterSaleType(Context context) {
    super(context);
    init();
  }

  public RadioGroupAfterSaleType(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setBackgroundColor(getResources().getColor(R.color.white_fffefe));
    setOnCheckedChangeListener(this);
  }

  /**
   * A null or empty list leaves the group unchanged. Rows are appended, so a second call adds to
   * the rows already present.
   */
  public void setConfigParams(ArrayList<ConfigParam> configParams) {
    if(configParams == null || configParams.size() == 0) {
      return;
    }

    for(ConfigParam param: configParams) {
      RadioButton button = createRadioButton();
      // Leading spaces push the label away from the radio drawable.
      button.setText("   " + param.getCn());
      // The tag holds the code as an Integer, which onCheckedChanged casts back when reporting a
      // selection.
      button.setTag(Integer.valueOf(param.getCode()));
      addView(button);
      addView(createDivider());
    }

    // Each entry adds a button and then a divider, so removing the last child drops the trailing
    // divider; for example, 3 entries give 6 children, leaving 5.
    removeViewAt(getChildCount() - 1);
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    // -1 means the selection was cleared, and nothing is reported in that case.
    if (checkedId != -1) {
      RadioButton rb = (RadioButton) group.findViewById(checkedId);
      if (rb.isChecked() && typeListener != null) {
        typeListener.onTypeSelected((Integer) rb.getTag());
      }
    }
  }

  private RadioButton createRadioButton() {
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(49));
    params.setMargins(dp(15), 0, dp(15), 0);
    RadioButton button = new RadioButton(getContext());
    button.setGravity(Gravity.CENTER_VERTICAL);
    button.setLayoutParams(params);
    button.setTextColor(getResources().getColorStateList(R.color.selector_common_text));
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    button.setButtonDrawable(getResources().getDrawable(R.drawable.selector_choose_radio_button));
    return button;
  }

  private View createDivider() {
    View view = new View(getContext());
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(0.5F));
    params.setMargins(dp(46), 0, 0, 0);
    view.setLayoutParams(params);
    view.setBackgroundColor(getResources().getColor(R.color.grey_f0e6e6));
    return view;
  }

  public interface OnTypeSelectedListener {
    void onTypeSelected(int type);
  }

  private OnTypeSelectedListener typeListener;
  /**
   * Overloads the RadioGroup method name with a different parameter type. The group's own listener
   * set in init stays in place; this method only stores the callback that it forwards to.
   */
  public void setOnCheckedChangeListener(OnTypeSelectedListener listener) {
    typeListener = listener;
  }
}
