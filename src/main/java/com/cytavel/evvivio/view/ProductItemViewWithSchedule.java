/*
 * Combines a product card with a time-schedule view from one layout. bind forwards the data and
 * state to the product card and applies the caller's visibility to the schedule view.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView;

public class ProductItemViewWithSchedule extends FrameLayout {
    public static final String TAG = ProductItemViewWithSchedule.class.getSimpleName();


  private TimeSchedulesView timeSchedulesView;
  private ProductItemView productItemView;


    /**
     * Skips the AttributeSet chain and calls initView directly, so the same layout is inflated on
     * both paths.
     */
    public ProductItemViewWithSchedule(Context context) {
    super(context);
    initView();
}

    public ProductItemViewWithSchedule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductItemViewWithSchedule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.list_chosen_item_view, this);

        productItemView = (ProductItemView) findViewById(R.id.product_item_view);
        timeSchedulesView = (TimeSchedulesView) findViewById(R.id.timeview);
    }



    /**
     * 绑定数据。
     * @param mix       所展示的数据
     * @param scheduleViewVisibility   timeschedule 显示隐藏的控制。
     * @param state   所展示的view的状态
     */


    public void bind(ItemMix mix, int scheduleViewVisibility, int state) {

        // mix and state are passed through unchanged; this class does not read them itself.
        productItemView.bindMixWithState(mix, state);

        // scheduleViewVisibility is a View visibility constant such as VISIBLE or GONE, applied as
        // given.
        timeSchedulesView.setVisibility(scheduleViewVisibility);

        // Clearing the listener on every bind keeps a recycled row from keeping a handler set
        // elsewhere.
        timeSchedulesView.setOnClickListener(null);

    }

    /**
     * Leaving this empty stops selection on this frame from reaching the product card and the
     * schedule view.
     */
    @Override
    public void dispatchSetSelected(boolean pressed) {
        //取消父类的selected逻辑
    }
}
