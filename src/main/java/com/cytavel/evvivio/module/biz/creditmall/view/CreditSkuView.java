/*
 * Shows one credit-mall gift as a card: cover image, short description, promo credit price, an
 * optional discount tag with a struck-through original price, and a sold-out marker. setContent
 * stores the gift and fills the views. The two click listeners read that stored gift: the exchange
 * button caches it in the router and opens the address-choice screen, and the whole card routes to
 * the gift's target URL. setContent and both listeners act only on a non-null gift of type 0 with
 * a non-null object.
 */
package com.cytavel.evvivio.module.biz.creditmall.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.credit_mall.CreditGift;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.biz.creditmall.R;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CreditSkuView extends LinearLayout {
    private NetImageView cover;
    private TextView title;
    private TextView discount;
    private TextView credit;
    private TextView originCredit;
    private TextView exchangeButton;
    private View noStockView;
    /**
     * Last gift accepted by setContent. It stays null until then, so clicks before the first valid
     * setContent do nothing.
     */
    private CreditGift gift;

    public CreditSkuView(Context context) {
        super(context);
        initViews();
    }

    public CreditSkuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CreditSkuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which the findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_credit_sku_view, this, true);
        cover = (NetImageView) findViewById(R.id.product_cover);
        title = (TextView) findViewById(R.id.product_title);
        discount = (TextView) findViewById(R.id.product_discount);
        credit = (TextView) findViewById(R.id.product_credit);
        originCredit = (TextView) findViewById(R.id.product_origin_credit);
        exchangeButton = (TextView) findViewById(R.id.product_exchange);
        noStockView = findViewById(R.id.credit_no_stock);

        // Strike-through marks the pre-discount credit price. setFlags replaces the whole flag set,
        // so the existing flags are passed along with the new one.
        originCredit.getPaint().setFlags(originCredit.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        exchangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if(gift !=null && gift.getType() == 0 && gift.getObject() != null) {

                    BiEventBuilder.create(v.getContext(), "credit_gift_exchange_click").commitWithJump();
                    // The gift reaches the next screen through the router cache under this key,
                    // not as an argument, so it has to be cached before the navigation call.
                    Router.setCache("credit_exchange_gift", gift);
                    Router.creditExchangeChooseAddress(getContext());
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                // The card click also needs a non-empty target URL. Without one the click is
                // ignored completely, including the analytics event.
                if(gift !=null && gift.getType() == 0 && gift.getObject() != null && !TextUtils.isEmpty(gift.getTarget_url())) {
                    BiEventBuilder.create(getContext(), "sku_click").setSkuId(gift.getObject().getId()).setSkuType("by_cytavel").setSkuSource("shop").commitWithJump();
                    Router.route(getContext(), gift.getTarget_url());
                }
            }
        });
    }

    public void setContent(CreditGift gift) {

        // A gift that fails this check is ignored without clearing anything, so the previous gift
        // and its views stay on the card.
        if(gift !=null && gift.getType() == 0 && gift.getObject() != null) {
            this.gift = gift;

            cover.setImageUrl(gift.getObject().getCover_image_url());
            title.setText(gift.getObject().getShort_description());

            // Credits are rounded to the nearest whole number, e.g. a promo credit of 99.5 is
            // shown as 100.
            credit.setText(getResources().getString(R.string.credit_mall_credits, Math.round(gift.getPromo_credit())));

            // The discount tag and the original price are shown or hidden together, so the
            // struck-through price only ever appears beside a discount.
            if (gift.hasDiscount()) {
                discount.setText(getResources().getString(R.string.credit_promote_format, DiscountFormatter.format(gift.getPromo_discount())));
                originCredit.setText(getResources().getString(R.string.credit_mall_credits, Math.round(gift.getCredit())));
                discount.setVisibility(View.VISIBLE);
                originCredit.setVisibility(View.VISIBLE);
            } else {
                discount.setVisibility(View.GONE);
                originCredit.setVisibility(View.GONE);
            }

            // A stock of exactly 0 shows the sold-out view and disables the button. A negative
            // stock disables the button without showing the sold-out view.
            noStockView.setVisibility(gift.getStock() == 0 ? View.VISIBLE :View.GONE);
            exchangeButton.setEnabled(gift.getStock() > 0);
        }
    }

}
