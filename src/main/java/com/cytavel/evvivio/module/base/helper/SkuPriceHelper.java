/*
 * Folds a list of SKUs into one PriceInfo holding the minimum and maximum fixed price, price and
 * discount. Prices arrive as strings and are parsed with Float.valueOf. The first SKU seeds every
 * range, then each SKU, the first included again, widens them.
 */
package com.cytavel.evvivio.module.base.helper;

import com.cytavel.evvivio.bean.shop.PriceInfo;
import com.cytavel.evvivio.bean.shop.SKU;

import java.util.List;

public class SkuPriceHelper {

    /**
     * Price, fixed price and discount ranges over the skus (at least one). The discount is on a
     * 10-point scale where 10 means full price.
     */
    public static PriceInfo getPriceInfo(List<SKU> items) {
        float fixPriceMax, fixPriceMin, priceMax, priceMin, discountMax, discountMin;
        // An empty list throws at items.get(0), and a price string that is not a number makes
        // Float.valueOf throw NumberFormatException.
        fixPriceMax = fixPriceMin = Float.valueOf(items.get(0).getFixedPrice());
        priceMax = priceMin = Float.valueOf(items.get(0).getPrice());
        // A zero fixed price would divide by zero, so the seed is then NaN, meaning no discount
        // yet. For example, price 80 over fixed price 100 seeds 8.
        discountMax = discountMin = fixPriceMin == 0 ? Float.NaN : priceMin * 10 / fixPriceMin;
        for (SKU item : items) {
            float fixPrice = Float.valueOf(item.getFixedPrice());
            float price = Float.valueOf(item.getPrice());
            fixPriceMax = fixPrice > fixPriceMax ? fixPrice : fixPriceMax;
            priceMax = price > priceMax ? price : priceMax;
            fixPriceMin = fixPrice < fixPriceMin ? fixPrice : fixPriceMin;
            priceMin = price < priceMin ? price : priceMin;
            if (fixPrice == 0)
                continue;
            float discount = 10 * price / fixPrice;
            // The NaN test lets the first SKU with a non-zero fixed price replace the seed. If
            // every fixed price is zero, both discounts stay NaN.
            discountMax = discount > discountMax || Float.isNaN(discountMax) ? discount : discountMax;
            discountMin = discount < discountMin || Float.isNaN(discountMin) ? discount : discountMin;
        }
        // Only the upper end is capped. Prices 80 and 120 over a fixed price of 100 give discounts
        // 8 and 12, returned as the range 8 to 10.
        discountMax = discountMax > 10 ? 10 : discountMax;
        return new PriceInfo(fixPriceMin, fixPriceMax, priceMin, priceMax, discountMin, discountMax);
    }
}
