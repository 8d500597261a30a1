/*
 * Shows a coupon's value, its unit suffix and its minimum-spend line as three text views inflated
 * into this layout. Callers pick one of two bind methods: bindCoupon colors by coupon type and
 * whether it sits in a title section, and bindCouponWithState colors by type and selection. Both
 * parse the threshold to decide whether the minimum-spend line is shown, then apply one color
 * resource to all three texts through setTextColor. applyTextSizes can be called afterwards to
 * override the text sizes.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;

public class CouponPriceView extends RelativeLayout {

    /**
     * Type codes compared against the discountType argument of both bind methods; any other value
     * leaves the price empty and the suffix unchanged.
     */
    public static int cashType = 2;
    public static int discountType = 3;
    private TextView priceText;
    private TextView yuanText;
    private TextView reductionText;

    public CouponPriceView(Context context) {
        super(context);
        initView();
    }

    public CouponPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CouponPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view and
     * findViewById can reach them right after; the 3dp bottom padding is converted to pixels
     * first.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_coupon_price, this, true);
        setPadding(0,0,0, DensityUtil.dpToPx(3.f));
        priceText = (TextView) findViewById(R.id.price_text);
        yuanText = (TextView) findViewById(R.id.yuan_text);
        reductionText = (TextView) findViewById(R.id.reduction_text);
    }

    /**
     * The discountType parameter shadows the static field, which is why the comparison qualifies
     * it as CouponPriceView.discountType. Cash coupons format the discount argument, while
     * discount coupons format discountCash instead.
     */
    public void bindCoupon(String discount, String discountCash, String threshold, int discountType,
                           boolean isTitleSection) {
        int color = R.color.grey_8c7878;
        String priceValue = "";
        if (discountType == cashType) {
            priceValue = PriceFormatter.formatPrice(discount);
            color = R.color.red_ff2d47;
            yuanText.setText("元");
        } else if (discountType == CouponPriceView.discountType) {
            priceValue = DiscountFormatter.formatDiscount(discountCash);
            color = R.color.orange_ff7813;
            yuanText.setText("折");
        }

        // Outside a title section the type color is discarded, so every coupon there is grey.
        if (!isTitleSection) {
            color = R.color.grey_8c7878;
        }

        priceText.setText(priceValue);

        // A non-numeric or empty threshold throws NumberFormatException, which is swallowed and
        // leaves the value at 0. For example, "0" or "abc" hides the minimum-spend line, while
        // "100" shows it with the formatted threshold.
        double threasholdValue = 0;
        try {
            threasholdValue = Double.parseDouble(threshold);
        } catch (NumberFormatException e) {
        }
        if (threasholdValue == 0) {
            reductionText.setVisibility(View.GONE);
        } else {
            reductionText.setVisibility(View.VISIBLE);
            reductionText.setText(getResources().getString(R.string.
                    coupon_used_lower_bound, PriceFormatter.formatPrice(threshold)));
        }
        setTextColor(color);
    }

    /**
     * Same flow as bindCoupon, but each type has a strong color when selected and a pale one
     * otherwise. An unknown type stays grey with an empty price.
     */
    public void bindCouponWithState(String discount, String discountCash, String threshold, int discountType,
                                    boolean isSelected) {
        String priceValue = "";
        int color = R.color.grey_8c7878;

        if (discountType == cashType) {
            priceValue = PriceFormatter.formatPrice(discount);
            color = isSelected ? R.color.red_ff2d47 : R.color.red_ffccd2;
            yuanText.setText("元");
        } else if (discountType == CouponPriceView.discountType) {
            priceValue = DiscountFormatter.formatDiscount(discountCash);
            color = isSelected ? R.color.orange_ff7813 : R.color.orange_ffe1cc;
            yuanText.setText("折");

        }

        priceText.setText(priceValue);

        double threasholdValue = 0;
        try {
            threasholdValue = Double.parseDouble(threshold);
        } catch (NumberFormatException e) {
        }
        if (threasholdValue == 0) {
            reductionText.setVisibility(View.GONE);
        } else {
            reductionText.setVisibility(View.VISIBLE);
            reductionText.setText(getResources().getString(R.string.
                    coupon_used_lower_bound, PriceFormatter.formatPrice(threshold)));
        }

        setTextColor(color);
    }

    /**
     * The argument is a color resource id, not an ARGB value, so it is resolved through
     * getResources().getColor before being applied.
     */
    private void setTextColor(int color) {
        priceText.setTextColor(getResources().getColor(color));
        yuanText.setTextColor(getResources().getColor(color));
        reductionText.setTextColor(getResources().getColor(color));
    }

    /**
     * These are scaled-pixel sizes, and they replace whatever the inflated layout set.
     */
    public void applyTextSizes() {
        priceText.setTextSize(24);
        yuanText.setTextSize(10);
        reductionText.setTextSize(8);
    }
}
