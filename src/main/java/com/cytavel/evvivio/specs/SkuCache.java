package com.cytavel.evvivio.specs;

import com.cytavel.evvivio.bean.shop.SKU;

import java.util.ArrayList;
import java.util.List;

/**
 * The skus of the item whose specs are being picked, and the sku last found for a choice.
 */
public class SkuCache {

    private static List<SKU> skus = new ArrayList<>();
    private static SKU currentSku;

    public static List<SKU> getSkus() {
        return skus;
    }

    public static void setSkus(List<SKU> list) {
        skus = list == null ? new ArrayList<SKU>() : list;
        currentSku = skus.isEmpty() ? null : skus.get(0);
    }

    public static SKU getCurrentSku() {
        return currentSku;
    }

    public static void setCurrentSku(SKU sku) {
        currentSku = sku;
    }
}
