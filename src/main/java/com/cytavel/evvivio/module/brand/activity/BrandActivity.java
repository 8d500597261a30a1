/*
 * Shows the brand list screen: onCreate sets the layout, titles the action bar, finds the
 * BrandListLayout and starts its automatic refresh.
 */
package com.cytavel.evvivio.module.brand.activity;

import android.os.Bundle;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.brand.view.BrandListLayout;

public class BrandActivity extends LwsBaseActivity {

  private BrandListLayout listLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_brand);

    getAppActionBar().setTitle("品牌专区");

    listLayout = (BrandListLayout) findView(R.id.brand_list);

    refreshBrandList();

  }

  @Override
  protected int getLayoutResId() {
    return 0;
  }

  @Override
  protected void initViews() {

  }

  @Override
  protected void initData() {

  }

  /**
   * Called once at the end of onCreate, after listLayout is assigned; calling it earlier would
   * dereference a null field.
   */
  private void refreshBrandList(){
    listLayout.autoRefresh();
  }

}
