package com.cytavel.evvivio.module.product;

import android.app.Activity;
import android.widget.Toast;

import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.www.onesdk.AlibcHelper;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * Holds the product whose Taobao page is open, for the actions of that page's title bar (comments,
 * share, favourites: AlToolsBarClickReceiver, TransparentActivity).
 */
public class ProductHolder {

    private static Product product;

    public static Product getProduct() {
        return product;
    }

    /**
     * Loads the product, holds it and opens its Taobao page.
     */
    public static void open(final Activity activity, String itemId) {
        ApiService.getProductService(activity).getProduct(itemId).subscribe(new RxSubscriber<BaseResult<Product>>() {
            @Override
            public void onNext(BaseResult<Product> result) {
                product = result.getData();
                if (product != null && !activity.isFinishing()) {
                    AlibcHelper.openDetailPage(activity, product.getPurchase_id(), AppConfig.getTaobaoPid());
                }
            }

            @Override
            protected void onFailure(int code, int parsedCode, String parsedMessage) {
                product = null;
                if (parsedMessage != null && !activity.isFinishing()) {
                    Toast.makeText(activity, parsedMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
