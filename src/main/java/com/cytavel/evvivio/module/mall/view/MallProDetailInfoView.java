/*
 * Shows a product's title, short description, price, discount and struck-through original price,
 * sold and stock hints, favourites count, a feature badge and an activity countdown. bindItem
 * stores the item and fills the text. It then works out the activity status from the item's start
 * and end times and passes it to refreshPrice. Last, it calls bindFeature. refreshPrice and the
 * two countdown setters are public, so the host can update the price and the countdown on their
 * own as the status changes, but only after bindItem has set itemInfo.
 */
package com.cytavel.evvivio.module.mall.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.bean.shop.PriceInfo;
import com.cytavel.evvivio.component.views.CircleView;
import com.cytavel.evvivio.module.base.helper.SkuPriceHelper;
import com.cytavel.evvivio.module.shop.util.ActivityTimeHelper;
import com.cytavel.evvivio.module.shop.view.ShopSellInfoView;
import com.cytavel.evvivio.module.shop.view.TimeCountingView;
import com.cytavel.evvivio.view.ProductItemFavouriteCounterView;

public class MallProDetailInfoView extends LinearLayout {
    private TextView titleText;
    private TextView shortDescriptionText;
    private TextView discountPriceText;
    private TextView discountText;
    private TextView originPriceText;
    private TimeCountingView remainTimeView;
    private LinearLayout featureLayout;
    private ShopSellInfoView sellInfoView;
    private ProductItemFavouriteCounterView favouriteCounterView;

    /**
     * Set only by bindItem; showPrice reads the sold, stock and threshold values from this field
     * rather than from the item passed to refreshPrice.
     */
    private ItemInfo itemInfo;

    public MallProDetailInfoView(Context context) {
        super(context);
        initViews();
    }

    public MallProDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MallProDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.post_item_bg));
        inflate(getContext(), R.layout.mall_product_detail_info_layout, this);
        titleText = (TextView) findViewById(R.id.item_title);
        shortDescriptionText = (TextView) findViewById(R.id.shot_description);
        discountPriceText = (TextView) findViewById(R.id.price_discount);
        discountText = (TextView) findViewById(R.id.discount);
        originPriceText = (TextView) findViewById(R.id.price_origin);
        // OR-ing keeps the paint's existing flags and adds strike-through.
        originPriceText.getPaint().setFlags(originPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        remainTimeView = (TimeCountingView) findViewById(R.id.remain_time);
        featureLayout = (LinearLayout) findViewById(R.id.feature_lay);
        sellInfoView = (ShopSellInfoView) findViewById(R.id.shop_sell_info_view);
        favouriteCounterView = (ProductItemFavouriteCounterView) findViewById(R.id.favourite_count_view);
    }

    public void bindItem(ItemInfo item) {
        // A null item is ignored, so the previous content stays on screen.
        if (item == null) return;
        itemInfo = item;
        // With no short description, the title fills the description slot and the separate title
        // line is hidden, so the title is not shown twice.
        if (TextUtils.isEmpty(itemInfo.getShort_description())) {
            shortDescriptionText.setText(itemInfo.getTitle());
            titleText.setVisibility(GONE);
        } else {
            shortDescriptionText.setText(itemInfo.getShort_description());
            titleText.setVisibility(VISIBLE);
            titleText.setText(itemInfo.getTitle());
        }
        favouriteCounterView.setCount(itemInfo.getFavorites_count());
        favouriteCounterView.setVisibility(VISIBLE);

        int activityStatus = ActivityTimeHelper.getInstance().getStatus(itemInfo.getActivityStartedAt(), itemInfo.getActivityEndedAt());

        refreshPrice(itemInfo, activityStatus);

        bindFeature(itemInfo);
    }

    public void refreshPrice(ItemInfo item, int activityStatus) {
        // Built from the item's SKUs; it supplies the discount check and every price string used
        // in showPrice.
        PriceInfo priceInfo = SkuPriceHelper.getPriceInfo(item.getSkus());
        // Reset to visible first so that only status 3 leaves it hidden after a later refresh.
        sellInfoView.setVisibility(VISIBLE);
        if (activityStatus == 3) {
            sellInfoView.setVisibility(GONE);
            showPrice(priceInfo, false, false);
        } else if (item.getStatus() == 0 && activityStatus != 0 && item.getTotalStock() > 0) {
            if (item.getTotalStock() > 0) {
                showPrice(priceInfo, true, true);
            }
        } else {
            showPrice(priceInfo, true, false);
        }
    }

    private void showPrice(PriceInfo priceInfo, boolean shouldShowSoldText, boolean shouldShowStockLeft) {
        // The discount label and the original price are shown only when the price info reports a
        // discount.
        if (!priceInfo.hasDiscount()) {
            discountText.setVisibility(GONE);
            originPriceText.setVisibility(GONE);
        } else {
            discountText.setVisibility(VISIBLE);
            originPriceText.setVisibility(VISIBLE);
            discountText.setText(priceInfo.getDiscountRegion());
            originPriceText.setText(priceInfo.getFixPriceRegion(getContext()));
        }
        // A sold count is passed only when it reaches the hot-sale threshold, and stock only when
        // it is at or below the scarcity threshold; otherwise -1. With sold 80 and threshold 100
        // the first value is -1, and with stock 5 and threshold 10 the second is 5.
        sellInfoView.setSellInfo(itemInfo.getTotalSold() >= itemInfo.getHotSaleThreshold() ? itemInfo.getTotalSold() : -1,
                shouldShowSoldText,
                itemInfo.getTotalStock() <= itemInfo.getScarcityThreshold() ? itemInfo.getTotalStock() : -1,
                shouldShowStockLeft);

        discountPriceText.setText(priceInfo.getPriceRegion(getContext()));

    }

    private void bindFeature(ItemInfo itemInfo) {
        // The badge row is shown only for merchant-self items. Empty feature text falls back to a
        // fixed default, and both dots are coloured red.
        if (itemInfo.isMerchantSelf()) {
            String feature = TextUtils.isEmpty(itemInfo.getFeature()) ?
                    "支持礼盒定制" : itemInfo.getFeature();
            ((CircleView) featureLayout.findViewById(R.id.circle_view_left)).setColor(getResources().getColor(R.color.red_ff2d47));
            ((TextView) featureLayout.findViewById(R.id.feature_text)).setText(feature);
            ((CircleView) featureLayout.findViewById(R.id.circle_view_right)).setColor(getResources().getColor(R.color.red_ff2d47));
            featureLayout.setVisibility(VISIBLE);
        } else {
            featureLayout.setVisibility(GONE);
        }
    }

    public void setCountdown(int status, String time, boolean showDayIcon) {
        // Only status 0 shows the countdown and updates its text; any other status hides it and
        // leaves the text unchanged.
        if (status == 0) {
            remainTimeView.setVisibility(VISIBLE);
            remainTimeView.setTimeText(time, showDayIcon);
        } else {
            remainTimeView.setVisibility(GONE);
        }
    }

    public void setCountdownVisibility(int activityStatus) {
        // Applies the same status-0 rule as setCountdown but leaves the time text untouched.
        remainTimeView.setVisibility(activityStatus == 0 ? VISIBLE : GONE);
    }
}
