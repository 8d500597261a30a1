package com.cytavel.evvivio.module.base.card.productItemView;

import android.content.Context;

import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.router.Router;

/**
 * Opens the page of a product card: an own-mall item (shop_item) or a recommended item.
 */
public class ProductItemRouter {

    public static boolean open(Context context, ItemMix item) {
        if ("shop_item".equals(item.getTarget_type())) {
            return Router.shopItem(context, item.getId());
        }
        return Router.item(context, item.getId());
    }
}
