/*
 * Shows only the comment list of a product, in one fragment, with a back button and a comment
 * button. The product comes from saved state on recreation, or from the router cache on a first
 * start. With no product, the activity finishes without setting a layout.
 */
package com.cytavel.evvivio.module.product;

import android.os.Bundle;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.product.fragment.ProductCommentFragment;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ProductCommentsActivity extends LwsBaseActivity implements View.OnClickListener {
    Product product;
    ProductCommentFragment commentFragment;
    View backButton;
    View commentButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the router cache. The cache key here, "key_product_cache", differs
        // from the one ProductActivity reads.
        if (savedInstanceState != null) {
            product = savedInstanceState.getParcelable("key_product");
        } else {
            product = (Product) Router.getCache("key_product_cache");
        }
        if (product == null) {
            // Finishing here leaves the button and fragment fields null.
            finish();
        } else {
            setContentView(R.layout.activity_product_comments);
            backButton = findViewById(R.id.button_back);
            commentButton = findViewById(R.id.product_comment);
            backButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            commentFragment = ProductCommentFragment.newInstance(product);
            // Each onCreate, including a recreation, creates a new fragment and replaces whatever
            // the container held.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, commentFragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("key_product", product);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        product = savedInstanceState.getParcelable("key_product");
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The comment button forwards to the fragment, and the back button finishes the activity.
        switch (v.getId()) {
            case R.id.product_comment:
                if (commentFragment != null) {
                    commentFragment.onCommentButtonClick();
                }
                break;
            case R.id.button_back:
                finish();
                break;
        }
    }
}
