/*
 * An action bar for the product detail screen that fades between a see-through look and an opaque
 * white look as callers pass alpha values to setBackgroundAlpha. initView looks up the mask,
 * background, divider, title and three icons from the layout named by getLayoutId, so it must run
 * before initListener or setBackgroundAlpha touch those fields. Clicks on the back icon call the
 * host Activity's onBackPressed. Clicks on the cart icon and on the right icon go to the two
 * listeners that callers register.
 */
package com.cytavel.evvivio.module.shop.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.views.actionBar.AbsActionBar;
import com.cytavel.evvivio.view.shop.ShopCartIconView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ProductDetailActionBar extends AbsActionBar implements View.OnClickListener {

    /**
     * Computed once, when the class loads, from DensityUtil.screenWidth. A later change to that
     * width does not update it. With a 1080 px width this is 360, and ONE_QUARTER_WIDTH is 270.
     */
    public static final int ONE_THIRD_WIDTH = DensityUtil.screenWidth / 3;

    public static final int ONE_QUARTER_WIDTH = DensityUtil.screenWidth / 4;

    /**
     * A layer whose opacity runs opposite to the background, so the bar never goes fully blank
     * while it fades.
     */
    private View maskView;

    private View backgroundView;

    private TextView titleView;

    private ImageView leftIcon;

    private ShopCartIconView shopCartIcon;

    private ImageView rightIcon;

    private View dividerView;

    /**
     * Despite its name, this is called for clicks on the shop cart icon, not on rightIcon.
     */
    private OnClickListener rightIconFirstListener;

    /**
     * Called for clicks on rightIcon, the icon with id action_bar_right_icon.
     */
    private OnClickListener rightIconSecondListener;

    public ProductDetailActionBar(Context context) {
        super(context);
    }

    public ProductDetailActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductDetailActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context) {
        // Every findView below expects the layout from getLayoutId to already be in this view. The
        // back icon and the default title color set here give the opaque look that
        // setBackgroundAlpha switches away from.
        super.initView(context);
        maskView = findView(R.id.action_bar_mask);
        backgroundView = findView(R.id.action_bar_background);
        dividerView = findView(R.id.action_bar_divider);
        titleView = findView(com.cytavel.evvivio.module.R.id.action_bar_title);
        leftIcon = findView(R.id.action_bar_left_icon);
        shopCartIcon = findView(R.id.shop_cart_icon);
        rightIcon = findView(R.id.action_bar_right_icon);
        leftIcon.setImageResource(R.drawable.selector_icon_back);
        titleView.setTextColor(getResources().getColor(R.color.new_action_bar_text_color_default));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors only the inner background layer, not the bar itself. A later setBackgroundAlpha
        // call overwrites this color with transparent or white.
        backgroundView.setBackgroundColor(color);
    }

    @Override
    public int getLayoutId() {

        return R.layout.layout_product_detail_action_bar;
    }

    public ShopCartIconView getShopCart() {
        return shopCartIcon;
    }

    @Override
    public void setBackgroundAlpha(int alpha) {
        // Alpha is used as a Drawable alpha, so it should be in 0–255. At 0 the mask is fully
        // opaque and the background and divider are transparent. Otherwise, for example at 200,
        // the background and divider are drawn at 200 and the mask at 255 - 200 = 55.
        if (alpha == 0) {
            maskView.getBackground().setAlpha(255);
            backgroundView.setBackgroundColor(getResources().getColor(R.color.transparent));
            dividerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            dividerView.setBackgroundColor(getResources().getColor(R.color.grey_f0e6e6));
            dividerView.getBackground().setAlpha(alpha);
            backgroundView.setBackgroundColor(getResources().getColor(R.color.white_fffefe));
            backgroundView.getBackground().setAlpha(alpha);
            maskView.getBackground().setAlpha(255 - alpha);
        }
        // Above 153 the icons go unselected and the title gets its default color. At 153 or below
        // the icons are selected and the title turns transparent, so the title is hidden while the
        // bar is mostly clear.
        if (alpha > 153) {
            leftIcon.setSelected(false);
            shopCartIcon.setSelected(false);
            this.rightIcon.setSelected(false);
            titleView.setTextColor(getResources().getColor(R.color.new_action_bar_text_color_default));
        } else {
            maskView.setBackgroundResource(R.drawable.bg_mask);
            leftIcon.setSelected(true);
            shopCartIcon.setSelected(true);
            this.rightIcon.setSelected(true);
            titleView.setTextColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        leftIcon.setOnClickListener(this);
        shopCartIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // getContext() must be an Activity here, or this cast throws ClassCastException.
        if (v.getId() == R.id.action_bar_left_icon) {
            ((Activity) getContext()).onBackPressed();
        } else if (v.getId() == R.id.shop_cart_icon) {
            // With no listener registered, a click on this icon does nothing beyond the trace call
            // above.
            if (rightIconFirstListener != null) {
                rightIconFirstListener.onClick(v);
            }
        } else if (v.getId() == R.id.action_bar_right_icon) {
            if (rightIconSecondListener != null) {
                rightIconSecondListener.onClick(v);
            }
        }
    }

    public void setRightIconFirstListener(OnClickListener listener) {
        this.rightIconFirstListener = listener;
    }

    public void setRightIconSecondListener(OnClickListener listener) {
        this.rightIconSecondListener = listener;
    }

}
