/*
 * Shows a paged list of brands with a loading dialog. Refresh and load-more both go through
 * requestPage, which asks the brand service for the page described by the pager state and passes
 * the brands to the list's callback. Whether more pages exist comes from the next URL in the
 * response's paging data. Rows are BrandViewHolder instances inflated from list_item_brand and
 * bound with their position and item.
 */
package com.cytavel.evvivio.module.brand.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.brand.Brand;
import com.cytavel.evvivio.bean.brand.Brands;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.brand.adapter.BrandViewHolder;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

public class BrandListLayout extends DialogBaseListLayout<Brand> {

  /**
   * Created once in init and reused; shown in init and dismissed in onLoadEnd.
   */
  private LoadingDialog dataLoader;
  /**
   * Tag for the page-request log line.
   */
  private final String entityName = "Brand";

  public BrandListLayout(Context context) {
    super(context);
  }

  public BrandListLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BrandListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Shows the loading dialog each time init runs; the null check keeps a single dialog instance if
   * init runs more than once.
   */
  @Override
  protected void init() {
    if (dataLoader == null) {
      dataLoader = new LoadingDialog(getContext());
    }
    dataLoader.show();
  }

  @Override
  protected void onLoadEnd() {
    // Dismisses the dialog shown by init; dataLoader is created only there, so init must have run
    // first.
    dataLoader.dismiss();
  }

  @Override
  public void onRefresh(PtrLayout ptrLayout, final PtrPager state, final PtrCallback<PtrPageData<Brand>> dataCallback) {
    requestPage(ptrLayout, state, dataCallback);
  }

  @Override
  public void onLoadMore(PtrLayout ptrLayout, final PtrPager state, final PtrCallback<PtrPageData<Brand>> dataCallback) {
    requestPage(ptrLayout, state, dataCallback);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Brand> adapter) {
    return new BrandViewHolder(inflate(getContext(), R.layout.list_item_brand, null));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder h, int position, PtrAdapter<Brand> adapter) {
    // Holders of any other type are left unbound.
    if (h instanceof BrandViewHolder) {
      ((BrandViewHolder) h).bind(position, adapter.getItem(position));
    }
  }

  /**
   * Shared by refresh and load-more; which page is fetched depends only on state, through
   * buildListParams.
   */
  private void requestPage(PtrLayout ptrLayout, PtrPager state, final PtrCallback<PtrPageData<Brand>> dataCallback) {
    Logger.tagLog(entityName, "getData page: " + state.getPage());

    ApiService.getBrandService(getContext())
            .getBrands(buildListParams(state))
            .subscribe(new RxSubscriber<BaseResult<Brands>>() {
              @Override
              protected void onFailure(int code, int subCode, String message) {
                // Failures go straight to the callback with the code and message; subCode is not
                // passed on.
                dataCallback.onFailure(code, message);
              }

              @Override
              public void onNext(BaseResult<Brands> brandsBaseResult) {
                // A null result reports neither success nor failure to the callback.
                if (brandsBaseResult != null) {
                  dataCallback.onSuccess(PtrPageData.of(brandsBaseResult.getData().getBrands()));
                  // hasMore is true only when paging is present and its next URL is non-empty; for
                  // example, a last page with an empty next URL stops further load-more.
                  getPtrPager().setHasMore(brandsBaseResult.getData().getPaging() != null && !TextUtils.isEmpty(brandsBaseResult.getData().getPaging().getNextUrl()));
                }
              }
            });

  }

}
