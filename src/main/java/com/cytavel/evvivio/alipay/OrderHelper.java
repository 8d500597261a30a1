package com.cytavel.evvivio.alipay;

import com.cytavel.evvivio.data.Model.ItemModel;

/**
 * The fixed part of the Alipay order text for a gift; the caller adds the trade number and total.
 */
public class OrderHelper {

    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    private static final String SELLER = "YOUR_ALIPAY_SELLER";
    private static final String NOTIFY_URL = "http://api.giftapp.example/alipay/notify";

    public static String getOrderInfo(ItemModel item) {
        return "partner=\"" + PARTNER + "\""
                + "&seller=\"" + SELLER + "\""
                + "&subject=\"" + item.getName() + "\""
                + "&body=\"" + item.getName() + "\""
                + "&notify_url=\"" + NOTIFY_URL + "\"";
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
