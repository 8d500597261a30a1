package com.cytavel.evvivio.module.shop.iflashbuy.record;

import android.content.Context;

import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;

import java.util.Iterator;

/**
 * Forgets a cart item that was deleted on the server from the cart kept on the device.
 */
public class CartRemover {

    public static void remove(Context context, String skuId) {
        for (Iterator<CartItem> it = CartHolder.getCartItems().iterator(); it.hasNext(); ) {
            if (skuId.equals(it.next().getSku_id())) {
                it.remove();
            }
        }
    }
}
