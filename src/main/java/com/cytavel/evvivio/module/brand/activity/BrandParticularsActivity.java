/*
 * Shows one brand's detail page. onCreate reads the brand id from the launching intent's data URI
 * and finishes the activity when the id is missing. Otherwise it requests the brand detail and,
 * when the response arrives, puts a BrandDetailFragment built from the returned Brand into
 * R.id.container. The nested fragment fills a header with the brand's cover, icon, name and
 * description. It also supplies a two-tab pager holding the brand's products and a web page built
 * from the brand's HTML.
 */
package com.cytavel.evvivio.module.brand.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.brand.Brand;
import com.cytavel.evvivio.fragment.BrandProductsFragment;
import com.cytavel.evvivio.fragment.base.BaseDetailFragment;
import com.cytavel.evvivio.fragment.base.WebFragment;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.tab.TabFragmentBase;
import com.cytavel.evvivio.module.base.tab.TabPageFragment;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.HostConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

public class  BrandParticularsActivity extends LwsBaseActivity {
  /**
   * Value of the "id" query parameter; set by readBrandId before the detail request uses it.
   */
  private String brandId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_container);
    // readBrandId must run first, because it both fills brandId and reports whether it is usable;
    // for a bad link no title is set and no request is made.
    if (!readBrandId(getIntent().getData())) {
      finish();
    } else {
      getAppActionBar().setTitleResource(R.string.brand_titile_name);

      ApiService.getBrandService(this)
              .getBrandDetail(brandId)
              .subscribe(new RxSubscriber<BaseResult<Brand>>() {
                @Override
                protected void onFailure(int code, int subCode, String message) {
                  Logger.log(message);
                }

                @Override
                public void onNext(BaseResult<Brand> brandBaseResult) {
                  // The Brand from the response is passed as-is; the fragment reads it back from
                  // its arguments when its views are created.
                  BrandDetailFragment brandParticularsFragment = BrandDetailFragment.newInstance(brandBaseResult.getData());
                  BrandParticularsActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.container, brandParticularsFragment).commit();
                }
              });

    }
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
   * Returns true only when the URI has a non-empty "id" parameter. Any exception, such as the
   * NullPointerException from a null URI when the intent carries no data, is caught and yields
   * false.
   */
  private boolean readBrandId(Uri uri) {
    boolean isSuccess = false;
    try {
      brandId = uri.getQueryParameter("id");
      if (!TextUtils.isEmpty(brandId)) {
        isSuccess = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isSuccess;
  }

  @Override
  public String getPageName() {
    return "brand_detail";
  }

  /**
   * Detail fragment for one Brand, which travels in the arguments Bundle under "brandParticulars"
   * rather than through a constructor.
   */
  public static class BrandDetailFragment extends BaseDetailFragment {

    private NetImageView headBanner, headBannerIcon;
    private TextView brandName, brandIntroduce;
    private Brand brand;

    public static BrandDetailFragment newInstance(Brand brand) {
      BrandDetailFragment brandParticularsFragment = new BrandDetailFragment();
      Bundle bundle = new Bundle();
      // Stored as a Parcelable, so Brand must implement Parcelable.
      bundle.putParcelable("brandParticulars", brand);
      brandParticularsFragment.setArguments(bundle);
      return brandParticularsFragment;
    }



    /**
     * Reads the Brand from the arguments on first use and caches it in the field; later calls
     * return the cached instance. Requires the arguments set by newInstance, since getArguments()
     * is otherwise null.
     */
    private Brand getBrand() {
      if (brand == null) {
        brand = getArguments().getParcelable("brandParticulars");
      }
      return brand;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_brand_particulars, container, false);
  }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      headBanner = (NetImageView) view.findViewById(R.id.iv_head_banner);
      headBannerIcon = (NetImageView) view.findViewById(R.id.iv_head_banner_icon);
      brandName = (TextView) view.findViewById(R.id.tv_brand_name);
      brandIntroduce = (TextView) view.findViewById(R.id.tv_brand_introduce);
      // getBrand() is called for each field, but the arguments are read only on the first call.
      headBanner.setImageUrl(getBrand().getCoverWebpImageUrl());
      headBannerIcon.setImageUrl(getBrand().getIconUrl());
      brandName.setText(getBrand().getName());
      brandIntroduce.setText(getBrand().getDesc());
    }

    @Override
    protected TabFragmentBase.TabPagerAdapter createPagerAdapter() {
      // Uses the child fragment manager because the tab fragments are nested inside this fragment.
      return new TabFragmentBase.TabPagerAdapter(getChildFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
          TabPageFragment fragment = null;
          // Position 0 is the brand's products. Position 1 is a web page whose URL is the
          // configured WebHostURL (default HostConfig.DEFAULT_WEB_HOST) plus "/items", with the
          // brand's HTML as content. Any other position returns null, but getCount limits
          // positions to 0 and 1.
          switch (position) {
            case 0:
              fragment = BrandProductsFragment.newInstance(getBrand());
              break;
            case 1:
              Logger.log(getBrand().getHtml());
              fragment = WebFragment.newInstance(WebFragment.class, AppConfig.getString("WebHostURL", HostConfig.DEFAULT_WEB_HOST) + "/items", getBrand().getHtml());
              break;
            default:
              break;
          }
          return fragment;
              }

        @Override
        public int getFragmentPosition(Fragment object) {
          if (object instanceof WebFragment) {
            return 0;
          }
          if (object instanceof BrandProductsFragment) {
            return 1;
          }
          return -1;
              }

        @Override
        public int getCount() {
          return 2;
        }
      };
    }
  }

}
