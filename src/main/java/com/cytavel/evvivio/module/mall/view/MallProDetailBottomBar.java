/*
 * Bottom action bar for a mall product detail page, with buy, add-to-cart, favorite, share and
 * custom buttons. Each click passes a 500 ms repeat-click guard and is forwarded to the
 * BottomBarClickListener the host sets, and the custom button also triggers onBuy. updateItemState
 * chooses the buy area from the apply state and the item's stock and status. setBuyButtonState
 * then shows either the purchase and cart buttons or a disabled label. setFavorite and
 * setCommandpButtonState drive the favorite button's state and the custom button's visibility.
 */
package com.cytavel.evvivio.module.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 购买、分享等操作按钮
 */
public class MallProDetailBottomBar extends LinearLayout implements View.OnClickListener {
    private TextView purchaseButton;
    private TextView addToCartButton;
    private TextView noActivityButton;
    private ImageView favButton;
    private ImageButton shareButton;
    private TextView customButton;

    /**
     * Null until setOnBottomBarClickListener is called. Every click branch checks it, so clicks
     * made before then are ignored.
     */
    private BottomBarClickListener clickListener;

    public MallProDetailBottomBar(Context context) {
        super(context);
        init();
    }

    public MallProDetailBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MallProDetailBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.mall_product_detail_bottom_bar, this, true);

        addToCartButton = (TextView) findViewById(R.id.purchase_add_to_cart);
        purchaseButton = (TextView) findViewById(R.id.purchase_button);
        noActivityButton = (TextView) findViewById(R.id.no_activity_button);//暂未开始活动或者已过期
        customButton = (TextView) findViewById(R.id.py_custom_button);
        favButton = (ImageView) findViewById(R.id.button_fav);
        shareButton = (ImageButton) findViewById(R.id.button_share);
        bindClickListeners();

    }

    /**
     * The custom button is not bound here. It gets a listener only when
     * setCommandpButtonState(true) is called.
     */
    private void bindClickListeners() {
        addToCartButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.purchase_add_to_cart: {//加入购物车
                // A click that ClickGuard.isRepeatClick(500L) reports as a repeat is dropped, and
                // so is any click made while no listener is set.
                if (!ClickGuard.isRepeatClick(500L) && clickListener != null) {
                    clickListener.onAddToCart();
                }
                break;
            }
            case R.id.purchase_button: {//直接购买
                if (!ClickGuard.isRepeatClick(500L) && clickListener != null) {
                    clickListener.onBuy();
                }
                break;
            }
            case R.id.button_fav: {
                if (!ClickGuard.isRepeatClick(500L) && clickListener != null)
                    clickListener.onFavorite();
                break;
            }
            case R.id.button_share: {
                if (!ClickGuard.isRepeatClick(500L) && clickListener != null) {
                    clickListener.onShare();
                }
                break;
            }
            // The custom button reports a purchase through onBuy, just as the purchase button
            // does.
            case R.id.py_custom_button: {
                if (!ClickGuard.isRepeatClick(500L) && clickListener != null) {
                    clickListener.onBuy();//购买
                }
                break;
            }

        }
    }

    /**
     * The apply state is checked first: 3 shows not_begin and 0 shows expired, both before the
     * entity is read. Otherwise stock and status decide. With status 0, totalStock 5 enables the
     * buy_immediately button and totalStock 0 shows sell_out. Any nonzero status shows
     * out_of_stock.
     */
    public void updateItemState(ItemInfo entity, int applyState) {
        if (applyState == 3) {//暂未开始
            setBuyButtonState(false, getResources().getString(R.string.not_begin));
            return;
        }
        if (applyState == 0) {//已过期
            setBuyButtonState(false, getResources().getString(R.string.expired));
            return;
        }


        /*************************************正在抢购*************************************/
        if (entity.getTotalStock() > 0 && entity.getStatus() == 0) {
            Boolean.parseBoolean(AppConfig.getString("ShowGiftOrder"));
            setBuyButtonState(true, getResources().getString(R.string.buy_immediately));
            /********************************已抢完*****************************************/
        } else if (entity.getTotalStock() <= 0 && entity.getStatus() == 0) {
            setBuyButtonState(false, getResources().getString(R.string.sell_out));
        }

        /**********************************已下架************************************/
        else if (entity.getStatus() != 0) {
            setBuyButtonState(false, getResources().getString(R.string.out_of_stock));
        }

    }

    /**
     * Always makes the bar visible. When enabled, the cart button is INVISIBLE rather than GONE if
     * the cart is switched off, so it keeps its space. When disabled, both buttons are removed and
     * lose their listeners, and only the label with the given title is shown.
     */
    private void setBuyButtonState(boolean enabled, String title) {
        setVisibility(VISIBLE);
        if (enabled) {
            //购物车功能是否开启
            boolean isCartEnabled = AppConfig.isCartEnabled();
            purchaseButton.setVisibility(VISIBLE);
            addToCartButton.setVisibility(isCartEnabled ? VISIBLE : INVISIBLE);
            noActivityButton.setVisibility(GONE);
            // The listeners are attached again because an earlier disabled state set them to null.
            purchaseButton.setOnClickListener(this);
            addToCartButton.setOnClickListener(this);
        } else {
            purchaseButton.setVisibility(GONE);
            addToCartButton.setVisibility(GONE);
            noActivityButton.setVisibility(VISIBLE);
            purchaseButton.setOnClickListener(null);
            addToCartButton.setOnClickListener(null);
            noActivityButton.setText(title);
        }
    }


    /**
     * Only a change to favorited plays the pop animation, which uses an overshoot interpolator and
     * the system's medium animation time. Un-favoriting just clears the selected state.
     */
    public void setFavorite(boolean value) {
        favButton.setSelected(value);
        if (value) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.boom);
            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            favButton.startAnimation(anim);
        }
    }


    //定制按钮的显示
    public void setCommandpButtonState(boolean enabled) {
        // Shows the custom button and attaches its listener, or hides it and removes the listener,
        // so a hidden button cannot fire onBuy.
        if (enabled) {
            customButton.setVisibility(VISIBLE);
            customButton.setOnClickListener(this);
        } else {
            customButton.setVisibility(GONE);
            customButton.setOnClickListener(null);
        }
    }


    public void setOnBottomBarClickListener(BottomBarClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public static interface BottomBarClickListener {
        void onBuy();

        void onAddToCart();

        void onShare();

        void onFavorite();
    }

    public static interface FavStateListener {
        void onFavStateChanged(boolean f);
    }
}
