/*
 * Shows one coupon value: either a price with a yuan unit or a discount with a discount unit, plus
 * an optional minimum-spend line. bind picks the text and unit from the type code, then a color:
 * red for price, orange for discount, grey for any other type or when the coupon cannot be used.
 */
package com.cytavel.evvivio.module.biz.credit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.biz.credit.CreditDialogFactory;
import com.cytavel.evvivio.module.biz.credit.R;

public class ScratchCouponView extends RelativeLayout {

    /**
     * Type codes compared in bind; any other value leaves the value text empty and the unit text
     * as it was.
     */
    public static int TYPE_PRICE = 2;
    public static int TYPE_DISCOUNT = 3;

    private TextView priceText;
    private TextView yuanText;
    private TextView reductionText;

    public ScratchCouponView(Context context) {
        super(context);
        init();
    }

    public ScratchCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScratchCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scratch_coupon_price, this, true);
        setPadding(0, 0, 0, DensityUtil.dpToPx(3.0F));
        priceText = (TextView) findViewById(R.id.price_text);
        yuanText = (TextView) findViewById(R.id.yuan_text);
        reductionText = (TextView) findViewById(R.id.reduction_text);
    }

    public void bind(String price, String discount, String reduction, int type, boolean canUse) {
        String priceTextTemp = "";
        // A resource id, not a color value; setTextColor resolves it.
        int color = R.color.grey_8c7878;
        if (type == TYPE_PRICE) {
            color = R.color.red_ff2d47;
            priceTextTemp = PriceFormatter.formatPrice(price);
            yuanText.setText("元");
        } else if (type == TYPE_DISCOUNT) {
            color = R.color.orange_ff7813;
            priceTextTemp = CreditDialogFactory.formatDiscount(discount);
            yuanText.setText("折");
        }
        // An unusable coupon is grey whatever its type.
        if (!canUse) {
            color = R.color.grey_8c7878;
        }
        priceText.setText(priceTextTemp);
        double reductionValue;
        // A non-numeric reduction counts as zero. For example "abc" and "0.00" hide the line,
        // while "50" shows it with the formatted amount inserted into coupon_used_lower_bound.
        try {
            reductionValue = Double.parseDouble(reduction);
        } catch (NumberFormatException e) {
            reductionValue = 0;
        }
        if (reductionValue == 0) {
            reductionText.setVisibility(GONE);
        } else {
            reductionText.setVisibility(VISIBLE);
            reductionText.setText(getResources().getString(R.string.coupon_used_lower_bound, PriceFormatter.formatPrice(reduction)));
        }
        setTextColor(color);
    }

    /**
     * Resolves the color resource once per text view and applies it to all three views.
     */
    private void setTextColor(int color) {
        priceText.setTextColor(getResources().getColor(color));
        yuanText.setTextColor(getResources().getColor(color));
        reductionText.setTextColor(getResources().getColor(color));
    }
}
