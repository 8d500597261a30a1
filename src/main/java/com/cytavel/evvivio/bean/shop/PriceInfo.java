/*
 * Holds price ranges across a product's skus as floats and formats them into display strings.
 * There are four ranges, each with a min and a max: fixed (original) price, current price,
 * discount and VIP price. hasDiscount decides whether either discount string is produced. The
 * price-region methods format with up to two decimals, and the discount methods use one decimal
 * rounded half-down with a 折 suffix.
 */
package com.cytavel.evvivio.bean.shop;

import android.content.Context;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 商品价格信息，多个sku价格范围
 */

public class PriceInfo {

    private float minFixedPrice;
    /**
     * 为原价
     *
     */
    private float maxFixedPrice;

    private float minPrice;

    private float maxPrice;

    private float minDiscount;

    private float maxDiscount;

    public PriceInfo() {
    }

    /**
     * Delegates to the full constructor with both VIP prices set to 0.
     */
    public PriceInfo(float minFixedPrice, float maxFixedPrice, float minPrice, float maxPrice,
                     float minDiscount, float maxDiscount) {
        this(minFixedPrice, maxFixedPrice, minPrice, maxPrice, minDiscount, maxDiscount,0f,0f);
    }

    public PriceInfo(float minFixedPrice, float maxFixedPrice, float minPrice, float maxPrice,
                     float minDiscount, float maxDiscount, float minVipPrice, float maxVipPrice) {
        this.minFixedPrice = minFixedPrice;
        this.maxFixedPrice = maxFixedPrice;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.minDiscount = minDiscount;
        this.maxDiscount = maxDiscount;
        this.minVipPrice = minVipPrice;
        this.maxVipPrice = maxVipPrice;
    }

    public float getMinFixedPrice() {
        return minFixedPrice;
    }

    public void setMinFixedPrice(float minFixedPrice) {
        this.minFixedPrice = minFixedPrice;
    }

    public float getMaxFixedPrice() {
        return maxFixedPrice;
    }

    public void setMaxFixedPrice(float maxFixedPrice) {
        this.maxFixedPrice = maxFixedPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public float getMinDiscount() {
        return minDiscount;
    }

    public void setMinDiscount(float minDiscount) {
        this.minDiscount = minDiscount;
    }

    public float getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(float maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    private float minVipPrice;

    private float maxVipPrice;

    public float getMinVipPrice() {
        return minVipPrice;
    }

    public void setMinVipPrice(float minVipPrice) {
        this.minVipPrice = minVipPrice;
    }

    public float getMaxVipPrice() {
        return maxVipPrice;
    }

    public void setMaxVipPrice(float maxVipPrice) {
        this.maxVipPrice = maxVipPrice;
    }

    @Override
    public String toString() {
        return "PriceInfo{" +
                "minFixedPrice=" + minFixedPrice +
                ", maxFixedPrice=" + maxFixedPrice +
                ", minPrice=" + minPrice +
                ", maxPrice=" + maxPrice +
                ", minDiscount=" + minDiscount +
                ", maxDiscount=" + maxDiscount +
                '}';
    }

    /**
     * Returns false only when both discount bounds are exactly 10, using exact float equality. For
     * example, min 8 and max 8 gives true, min 8 and max 10 gives true, and min 10 and max 10
     * gives false.
     */
    public boolean hasDiscount() {
      return  maxDiscount != minDiscount || maxDiscount != 10f;
    }

    /**
     * Writes the yen sign and minPrice, then a dash and maxPrice only when the two differ. The
     * "#0.##" pattern drops trailing zeros, so min 12 and max 30.5 gives "¥12-30.5", and equal
     * bounds of 9.9 give "¥9.9".
     */
    public String getPriceRegion(Context context) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.##");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("¥").append(decimalFormat.format(minPrice));
            if(maxPrice != minPrice) stringBuilder.append("-").append(decimalFormat.format(maxPrice));
            return stringBuilder.toString();
    }

    /**
     * Shows only maxFixedPrice, never a range, using the same pattern of up to two decimals.
     */
    public String getFixPriceRegion(Context context) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.##");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("¥").append(decimalFormat.format(maxFixedPrice));
        return stringBuilder.toString();
    }

    /**
     * Shows only minDiscount. With HALF_DOWN rounding, 8.25 prints as "8.2折" while 8.26 prints as
     * "8.3折". Returns the empty string when hasDiscount is false.
     */
    public String getDiscountRegion() {
        String discountRegion = "";
        if(hasDiscount()) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decimalFormat.format(minDiscount)).append("折");
            discountRegion = stringBuilder.toString();
        }
        return discountRegion;
    }


    public String getFixDiscountRegion() {
        String discountRegion = "";
        if(hasDiscount()) {
            // Derived from the prices instead of the stored discounts, though hasDiscount still
            // decides whether it runs. For example, minPrice 64 against maxFixedPrice 80 gives
            // 64*10/80 = 8.0, shown as "8.0折". With maxFixedPrice 0 the float division does not
            // throw but yields Infinity or NaN.
            float fixDiscount = minPrice * 10f / maxFixedPrice;
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decimalFormat.format(fixDiscount)).append("折");
            discountRegion = stringBuilder.toString();
        }
        return discountRegion;
    }
}
