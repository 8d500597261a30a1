/*
 * Shows an expired-gift page: the product title, a fixed expiry message, and a bottom bar reset
 * through resetViews with no product bound.
 */
package com.cytavel.evvivio.module.product;

import android.os.Bundle;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.product.view.ProductBottomBar;

public class ProductExpireActivity extends LwsBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_expire);
        showExpiredState();
    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate, so this hook and the empty init methods do no
        // work here.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    private void showExpiredState() {
        getAppActionBar().setTitle(R.string.page_title_product);
        ((TextView) findViewById(R.id.error_text)).setText("此礼物已过期哦~");
        ProductBottomBar bottomBar = (ProductBottomBar) findViewById(R.id.product_bottom_bar);
        bottomBar.resetViews();
    }
}
