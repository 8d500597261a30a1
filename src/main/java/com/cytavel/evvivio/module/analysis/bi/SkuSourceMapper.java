/*
 * Maps a purchase type code to its sku_source string for BI events.
 */
package com.cytavel.evvivio.module.analysis.bi;

/**
 * The sku_source BI value for a third-party product's purchase type.
 */
public class SkuSourceMapper {

    public static final int PURCHASE_TYPE_TAOBAO = 1;
    public static final int PURCHASE_TYPE_TMALL = 2;

    public static String fromPurchaseType(int purchaseType) {
        switch (purchaseType) {
            case PURCHASE_TYPE_TAOBAO:
                return "taobao";
            case PURCHASE_TYPE_TMALL:
                return "tmall";
            // Any code other than 1 or 2, including 0 or a negative value, maps to "other".
            default:
                return "other";
        }
    }
}
