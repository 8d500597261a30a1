/*
 * Renders one credit-mall coupon card and starts its exchange when the exchange button is tapped.
 * setContent stores the gift it receives and fills the texts from its nested SkuOrCoupon. The
 * click listener is created once in initViews and reads the stored gift at tap time, so the button
 * acts on whichever coupon was bound last. Only gifts of type 1 with a non-null object are shown
 * or exchanged.
 */
package com.cytavel.evvivio.module.biz.creditmall.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.credit_mall.CreditGift;
import com.cytavel.evvivio.bean.credit_mall.SkuOrCoupon;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.biz.creditmall.R;
import com.cytavel.evvivio.module.biz.creditmall.helper.CreditMallRouter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 *  积分优惠券
 */
public class CreditCouponView extends LinearLayout{

    private TextView titleView;
    private TextView couponValueView;
    private TextView shopTitleView;
    private TextView lowerBoundView;
    private TextView discountView;
    private TextView creditView;
    private TextView originCreditView;
    private TextView activeTimeView;
    private TextView exchangeView;
    private View noStockView;
    /**
     * Holds the last coupon that setContent accepted. It stays null until then, so taps before the
     * first bind do nothing.
     */
    private CreditGift gift;

    public CreditCouponView(Context context) {
        super(context);
        initViews();
    }

    public CreditCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CreditCouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor ends here, so the child views and the click listener exist before
     * setContent can be called.
     */
    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_credit_coupon_view, this, true);
        titleView = (TextView) findViewById(R.id.credit_coupon_title);
        couponValueView = (TextView) findViewById(R.id.coupon_value);
        shopTitleView = (TextView) findViewById(R.id.credit_coupon_shop_title);
        lowerBoundView = (TextView) findViewById(R.id.credit_coupon_lower_bound);
        discountView = (TextView) findViewById(R.id.credit_coupon_discount);
        creditView = (TextView) findViewById(R.id.credit);
        originCreditView = (TextView) findViewById(R.id.credit_origin);
        activeTimeView = (TextView) findViewById(R.id.credit_active_time);
        exchangeView = (TextView) findViewById(R.id.credit_coupon_exchange);

        exchangeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Repeats the type and object checks from setContent. It then logs a click event
                // and asks CreditMallRouter to exchange, passing the promotional credit price and
                // the gift id.
                if (gift != null && gift.getType() == 1 &&
                        gift.getObject() != null) {
                    //点击
                    BiEventBuilder.click(v.getContext(),
                            "credit_coupon_exchange_click").commit();
                    CreditMallRouter.exchange(getContext(), gift.getPromo_credit(), gift.getId(), null);
                }

            }
        });

        noStockView = findViewById(R.id.credit_no_stock);

    }


    public void setContent(CreditGift gift) {

        // Any other input, including null, is ignored: the texts already shown and the stored gift
        // both stay as they were.
        if (gift!= null && gift.getType() == 1 &&
                gift.getObject() != null) {
            this.gift = gift;
            SkuOrCoupon coupon = gift.getObject();
            titleView.setText(coupon.getTitle());
            couponValueView.setText(DiscountFormatter.format(coupon.getReduction()));
            shopTitleView.setText(coupon.getSub_title());
            String bound = DiscountFormatter.format(coupon.getLower_bound());
            // The test is on the formatted text. A lower bound that formats to exactly "0" shows
            // the no-minimum string; any other value is inserted into the lower-bound format.
            if ("0".equals(bound)) {
                lowerBoundView.setText(getResources().getString(R.string.credit_no_lower_bound));
            } else {
                lowerBoundView.setText(getResources().getString(R.string.credit_lower_bound,
                        DiscountFormatter.format(coupon.getLower_bound())));
            }
            // setFlags adds strike-through to the existing paint flags. It runs on every bind,
            // even when the original credit is hidden.
            originCreditView.getPaint().setFlags(
                    originCreditView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            //兑换积分
            creditView.setText(getResources().getString(
                    R.string.credit_mall_credits,
                    Math.round(gift.getPromo_credit())));
            // The credit shown above is Math.round of the promotional price, so 99.5 displays as
            // 100. With a discount, the discount label and the original credit (also rounded) are
            // shown. Without one both are hidden, so a card that earlier showed a discount does
            // not keep it when setContent is called again.
            if (gift.hasDiscount()) {
                discountView.setText(getResources().getString(R.string.credit_promote_format,
                        DiscountFormatter.format(gift.getPromo_discount())));
                originCreditView.setText(getResources().getString(
                        R.string.credit_mall_credits,
                        Math.round(gift.getCredit())));
                discountView.setVisibility(VISIBLE);
                originCreditView.setVisibility(VISIBLE);
            } else {
                discountView.setVisibility(GONE);
                originCreditView.setVisibility(GONE);
            }

            activeTimeView.setText(coupon.getActive_time_cn());

            // A stock of exactly 0 shows the no-stock view, and the button is enabled only for a
            // positive stock.
            noStockView.setVisibility(gift.getStock() == 0 ? VISIBLE : GONE);
            exchangeView.setEnabled(gift.getStock() > 0);
        }
    }
}
