/*
 * Quantity picker built from an inflated layout: a number field sits between minus and plus image
 * buttons. Releasing a button steps currentCount by one inside [minCount, maxCount] and writes the
 * result back to the field. The text watcher then parses and clamps the field, stores currentCount
 * and swaps the button drawables. Each touch-down cancels any pending notification and each
 * release schedules one 500 ms later, so the listener hears the final count once a burst of taps
 * stops. setLimit needs to be called before use, since maxCount starts at 0 and no increment is
 * possible until it is raised.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 数字选择器
 */
public class ShopCountView extends LinearLayout implements TextWatcher, View.OnTouchListener {

	private EditText etCount;    // 显示数字textview
    private ImageView minusButton;  // 减法按钮
    private ImageView plusButton;   // 加法按钮

    /**
     * Lower bound for the minus button and for the disabled-minus drawable; an emptied field is
     * reset to "1", which matches this default.
     */
    private int minCount = 1;       // 商品的起始购买数量
    private int maxCount;           // 商品的最大购买数量
    /**
     * Only the value 1 selects the out-of-stock toast; every other value selects the
     * purchase-limit toast.
     */
    private int limitType;          // 限购/货物不足类型  1: 货物不足 0：限购

    // 当前购买数量
    private int currentCount = 1;
    
    /**
     * Called only from the handler after a button release; typed edits change currentCount but
     * send no notification.
     */
    private OnCountChangedListener countListener;
    
	/**
	 * 数量改变接口
	 */
	public interface OnCountChangedListener {
	    void onCountChanged(int count);
	}

	public ShopCountView(Context context) {
		super(context);

        inflate(getContext(), R.layout.shop_count_view, this);
        initViews();
	}

	public ShopCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
        inflate(getContext(), R.layout.shop_count_view, this);
        initViews();
	}

	public ShopCountView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化
	 */
	private void initViews() {
        etCount = (EditText) findViewById(R.id.count);
        minusButton = (ImageView) findViewById(R.id.count_minus);
        plusButton = (ImageView) findViewById(R.id.count_plus);

        etCount.addTextChangedListener(this);
        minusButton.setOnTouchListener(this);
        plusButton.setOnTouchListener(this);
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		switch(event.getAction()){
		      case MotionEvent.ACTION_DOWN:
		          // A new press cancels the message scheduled by the previous release, so rapid
		          // taps collapse into one callback.
		          handler.removeMessages(100);
		          break;
		      case MotionEvent.ACTION_UP:
		          if (v.getId() == R.id.count_minus) {
		              if (currentCount > minCount) {
		                  currentCount--;
		                  // setCountText fires afterTextChanged, which re-parses the text, stores
		                  // it in currentCount and refreshes both drawables.
		                  setCountText(String.valueOf(currentCount));
		                  AnalysisTracker.getInstance(getContext()).trackEvent("settlement", "buy_quantity_add", 0);
		              }
		          } else if (v.getId() == R.id.count_plus) {
		              if (currentCount < maxCount) {
		                  currentCount++;
		                  setCountText(String.valueOf(currentCount));
		                  AnalysisTracker.getInstance(getContext()).trackEvent("settlement", "buy_quantity_reduce", 0);
		              } else {
		                  // Reached when plus is released at the upper bound; the count is left
		                  // unchanged and only a toast is shown.
		                  if (limitType == 1) {
		                      ToastUtil.show(getContext(), "^_^没有这么多库存了哦...");
		                  } else {
		                      ToastUtil.show(getContext(), "^_^超出限购范围了哦...");
		                  }
		              }
		          }
		          // Example: releases at 0 ms and 300 ms; the second press removes the message due
		          // at 500 ms, the second release schedules one at 800 ms, and the listener gets a
		          // single call carrying the count after both steps.
		          handler.sendEmptyMessageDelayed(100, 500);
		          break;
		      }

		// Returning true consumes every touch on both buttons, so no click handling runs for them.
		return true;
	}

	/**
	 * 设置最大购买数量 & 货物不足/限购
	 */
	public void setLimit(int maxCount, int limitType) {
        // Neither re-clamps the current count nor refreshes the drawables; that only happens on
        // the next text change.
        this.maxCount = maxCount;
        this.limitType = limitType;
    }
	
	public void setLimit(int maxCount, int limitType, OnCountChangedListener listener) {
        setLimit(maxCount, limitType);
        this.countListener = listener;
    }
	
	/**
	 * 获取当前购买数量
	 */
	public int getCurrentCount() {
	    return currentCount;
	}

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; message 100 carries no data and the count is read at handling time.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
             super.handleMessage(msg);
             if (msg.what == 100 && countListener != null) {
                 countListener.onCountChanged(getCurrentCount());
            }
        }

    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Setting the text from inside the watcher re-enters this method with the new value.
        // Example: with maxCount 10, typing 15 replaces the text with "10", and the nested call
        // stores and styles 10.
        if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) > maxCount) {
            setCountText(String.valueOf(maxCount));
        }
        if (TextUtils.isEmpty(s)) {
            // An emptied field is refilled with "1"; the nested call then stores 1 and shows the
            // disabled minus drawable.
            setCountText("1");
        }

        if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) <= maxCount) {
            setCountStyle(s.toString());
        }
    }

    /**
     * 根据数量，更新UI
     * @param count
     */
    private void setCountStyle(String count) {
        // Moves the cursor after the last digit, because programmatic setText otherwise leaves it
        // at the start.
        etCount.setSelection(count.length());
        currentCount = Integer.parseInt(count);
        // The drawables only signal the bounds; onTouch still checks currentCount against minCount
        // and maxCount itself.
        if (currentCount == minCount) {
            minusButton.setImageResource(R.drawable.btn_reduce_disabled);
        } else {
            minusButton.setImageResource(R.drawable.btn_reduce_normal);
        }
        if (currentCount == maxCount) {
            plusButton.setImageResource(R.drawable.btn_increase_disabled);
        } else {
            plusButton.setImageResource(R.drawable.btn_increase_normal);
        }
    }

    /**
     * 设置数量
     * @param text
     */
    public void setCountText(String text) {
        etCount.setText(text);
    }
    
    /**
     * 设置数量是否可编辑
     * @param enable
     */
    public void setCountViewEnbale(boolean enable) {
        etCount.setEnabled(enable);
    }
    
    /**
     * 设置游标是否可见
     * @param visible
     */
    public void setCursorVisible(boolean visible){
    	etCount.setCursorVisible(visible);
    }
    
}
