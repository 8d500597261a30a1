/*
 * Shows one product: an image pager with a page indicator, title, price, description, favourite
 * and market buttons, and a two-tab pager that holds the detail HTML in a web view and the comment
 * list. The product comes in as a parcelable argument and is read lazily by getProductDetail. It
 * is replaced when ProductRequest returns, after which updateProductView binds the views again.
 * Sent comments and successful collection edits both trigger that refetch. The market button opens
 * an in-app item page through the Alibaba ItemService when an online param allows it, and
 * otherwise fires an external intent; the in-app outcome is reported back through ItemsRequest.
 */
package com.cytavel.evvivio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.veldebex.VeldeBexConfig;
import com.cytavel.evvivio.LoginActivity;
import com.cytavel.evvivio.ProductActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.ProductImageAdapter;
import com.cytavel.evvivio.analytics.AnalyticsManager;
import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.ItemWrappers;
import com.cytavel.evvivio.fragment.base.BaseFragment;
import com.cytavel.evvivio.fragment.base.FragmentPagerFragment;
import com.cytavel.evvivio.fragment.base.PagerTabbedScrollableComplexFragment;
import com.cytavel.evvivio.fragment.base.ScrollableWebViewFragment;
import com.cytavel.evvivio.model.Product;
import com.cytavel.evvivio.model.ProductCollection;
import com.cytavel.evvivio.model.ProductDetail;
import com.cytavel.evvivio.bean.share.TaokeParamsPro;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.model.container.ApiResponse;
import com.cytavel.evvivio.model.container.ProductCollections;
import com.cytavel.evvivio.net.content.ProductRequest;
import com.cytavel.evvivio.net.stat.ShareProductStatRequest;
import com.cytavel.evvivio.net.user.ProductCollectionItemAppendRequest;
import com.cytavel.evvivio.net.user.ProductCollectionItemDeleteRequest;
import com.cytavel.evvivio.network.ItemsRequest;
import com.cytavel.evvivio.popup.CommentEditorPopup;
import com.cytavel.evvivio.popup.ProductCollectionEditorPopup;
import com.cytavel.evvivio.util.CommonLog;
import com.cytavel.evvivio.util.ExternalComponent;
import com.cytavel.evvivio.util.OnlineParamsUtil;
import com.cytavel.evvivio.util.ShareUtils;
import com.cytavel.evvivio.util.UseModel;
import com.cytavel.evvivio.view.PageIndicatorView;
import com.cytavel.evvivio.view.TabItemView;
import com.cytavel.evvivio.view.credit.CreditToast;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.tietie.foundation.view.EnhancedViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductFragment extends PagerTabbedScrollableComplexFragment
		implements CommentEditorPopup.OnCommentEventListener, View.OnClickListener {

	/**
	 * Tab positions shared by createItem and indexOf; COUNT_TAB_PRODUCT must equal the number of
	 * positions that createItem handles.
	 */
	private static final int TAB_PRODUCT_DETAIL = 0;
	private static final int TAB_PRODUCT_COMMENT = 1;

	private static final int COUNT_TAB_PRODUCT = 2;
	/**
	 * Filled lazily from the arguments, or replaced by MetadataRequestListener after a refetch.
	 */
	private ProductDetail mProductDetail;
	private ItemService mItemService;

	private ViewPager mImagePager;
	private ProductImageAdapter mImageAdapter;
	private PageIndicatorView mIndicatorView;

	private TextView mTitleView;
	private TextView mPriceView;
	private View mFavouriteActionView;
	private TextView mMarketActionView;
	private TextView mDescriptionView;
	private TabItemView mCommentTabView;

	private ShareUtils mShareUtils;

	/**
	 * Puts the product in the arguments under ARG_PRODUCT, where getProductDetail reads it back on
	 * first use.
	 */
	public static ProductFragment newInstance(Product product) {
		ProductFragment fragment = new ProductFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable(ARG_PRODUCT, product);
		fragment.setArguments(arguments);

		return fragment;
	}

	public ProductFragment() {

	}

	/**
	 * Caches the argument in a field so later calls skip the Bundle lookup;
	 * MetadataRequestListener overwrites both the field and the argument.
	 */
	public ProductDetail getProductDetail() {
		if (mProductDetail == null) {
			mProductDetail = getArguments().getParcelable(ARG_PRODUCT);
		}

		return mProductDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// May be null; showTaokeItemDetail checks for that and falls back to an external intent.
		mItemService = AlibabaSDK.getService(ItemService.class);
		mImagePager = (ViewPager) view.findViewById(R.id.banner);

		mImagePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Adapter positions can exceed the image count, so the position is wrapped onto
				// the indicator; with 4 images, position 10 lights dot 10 % 4 = 2.
				mIndicatorView.setCurrentPage(position % mIndicatorView
						.getPageCount());
			}
		});
		mTitleView = (TextView) view.findViewById(R.id.title);
		mPriceView = (TextView) view.findViewById(R.id.price);
		mDescriptionView = (TextView) view.findViewById(R.id.description);

		mIndicatorView = (PageIndicatorView) view.findViewById(R.id.banner_indicator);

		mFavouriteActionView = view.findViewById(R.id.action_favourite);
		mFavouriteActionView.setOnClickListener(this);
		mMarketActionView = (TextView) view.findViewById(R.id.action_market);
		mMarketActionView.setOnClickListener(this);

		mCommentTabView = (TabItemView) view
				.findViewById(R.id.tab_title_product_comment);

		// Must run after every view above is found, because it binds all of them and creates
		// mImageAdapter, which the next step reads.
		updateProductView();

		// On first creation only, starts near the adapter's middle, rounded down to a multiple of
		// the image count so the first image shows. With a count of 1000 and 3 images: 500 - 500 %
		// 3 = 498, and 498 % 3 = 0. The page-count check keeps the modulo away from zero.
		if (savedInstanceState == null && mIndicatorView.getPageCount() > 0) {
			mImagePager.setCurrentItem(mImageAdapter.getCount() / 2
					- (mImageAdapter.getCount() / 2 % mIndicatorView.getPageCount()));
		}
	}

	private void updateProductView() {
		// A fresh adapter on each call, so a refetched image group replaces the old pages.
		mImageAdapter = new ProductImageAdapter(getSpiceHub(),
				getProductDetail().getImageGroup());
		mImagePager.setAdapter(mImageAdapter);

		getYaActionBar().setTitle(getProductDetail().getSource().getPageTitle());

		mTitleView.setText(getProductDetail().getName());
		mPriceView.setText(getProductDetail().getPrice());
		mMarketActionView.setText(getProductDetail().getSource()
				.getButtonTitle());

		mDescriptionView.setText(getProductDetail().getDescriptionText());
		// No image group counts as zero pages.
		mIndicatorView.setPageCount(getProductDetail().getImageGroup() == null ? 0
				: getProductDetail().getImageGroup().length);
		mIndicatorView.setCurrentPage(mImagePager.getCurrentItem());
		mCommentTabView.setTitle(getString(R.string.tab_product_comment,
				getProductDetail().getCommentCount()));

		// The selected state of the favourite button mirrors the liked flag.
		mFavouriteActionView.setSelected(getProductDetail().getLiked());

		// Hidden without a market URI, so a click on this button always has a URI to parse.
		mMarketActionView.setVisibility(getProductDetail().getMarketUri() != null ? View.VISIBLE
				: View.GONE);

		// Three layouts. With no images the pager is hidden. With one image, swiping is turned off
		// and the indicator is hidden. With more, both views show and paging is on. The casts
		// require the layout's banner view to be an EnhancedViewPager.
		if (getProductDetail().getImageGroup() == null || getProductDetail().getImageGroup().length == 0) {
			mImagePager.setVisibility(View.GONE);
		} else if (getProductDetail().getImageGroup().length == 1) {
			((EnhancedViewPager) mImagePager).setPagingEnabled(false);
			mIndicatorView.setVisibility(View.GONE);
		} else {
			mImagePager.setVisibility(View.VISIBLE);
			mIndicatorView.setVisibility(View.VISIBLE);
			((EnhancedViewPager) mImagePager).setPagingEnabled(true);
		}
	}

	@Override
	protected FragmentPagerFragment.FragmentPagerAdapter createPagerAdapter() {
		// createItem builds the fragment for a tab position, and indexOf maps an existing child
		// fragment back to its tab by type, returning -1 for any other type.
		return new FragmentPagerFragment.FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment createItem(int position) {
				BaseFragment fragment = null;
				switch (position) {
					case TAB_PRODUCT_DETAIL:
						fragment = ScrollableWebViewFragment.createInstance(ScrollableWebViewFragment.class,
								"http://" + OnlineParamsUtil.get(getActivity().getFilesDir().getPath(),
										"URL_WEB_HOST", VeldeBexConfig.URI_WEB_HOST) + "/items",
								"<style type=\"text/css\">p { font-size: 14px; } h2 { font-size: 18px; } img { width: 100% }" +
										"</style>" + getProductDetail().getDetailContentHtml()
						);
						break;
					case TAB_PRODUCT_COMMENT:
						fragment = CommentFragment.newInstance(getProductDetail());
						break;
				}
				return fragment;
			}

			@Override
			public int indexOf(Fragment fragment) {
				if (fragment instanceof ScrollableWebViewFragment) {
					return TAB_PRODUCT_DETAIL;
				} else if (fragment instanceof CommentFragment) {
					return TAB_PRODUCT_COMMENT;
				} else {
					return -1;
				}
			}

			@Override
			public int getCount() {
				return COUNT_TAB_PRODUCT;
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCommentCancel() {
		// Pops the back stack synchronously, so the pop is done before this returns.
		getFragmentManager().popBackStackImmediate();
	}

	@Override
	public void onCommentSent() {
		// The order matters: pop first, then reload the list in the comment tab, then refetch the
		// detail so the comment count in the tab title updates, then log. The cast holds because
		// createItem puts a CommentFragment at TAB_PRODUCT_COMMENT.
		getFragmentManager().popBackStackImmediate();
		((CommentFragment) getPagerAdapter().getFragmentAt(TAB_PRODUCT_COMMENT)).requestListRefresh();
		requestUpdateProductDetail();
		sendAnalytic(getActivity(), "comment", "send");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_favourite:
				// A stored user counts as logged in; without one, the click opens LoginActivity
				// instead of the collection popup.
				User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
				if (user != null) {
					ProductCollectionEditorPopup
							.create(getActivity(), getSpiceHub(),
									mProductDetail.getId(), ProductActivity.mAnalyticCategory,
									new ProductCollectionEditorPopup.OnProductCollectionSelectedListener() {
										@Override
										public void onProductCollectionSelected(
												ProductCollections collections,
												final ProductCollection collection) {
											// Flips membership before the request and picks append
											// or delete by the new value. The failure handler
											// flips it back. Example: an item not in the
											// collection becomes true, so an append runs; if that
											// fails, the toast reads "error adding", because the
											// flag is still true at that point, and the flag then
											// reverts to false.
											collection.setContainsTarget(! collection.getContainsTarget());
											SpiceRequest request;
											if (collection.getContainsTarget()) {
												request = new ProductCollectionItemAppendRequest(
														collection, mProductDetail);
											} else {
												request = new ProductCollectionItemDeleteRequest(
														collection.getId(), mProductDetail);
											}

											getSpiceHub().getJacksonSpiceManager()
													.execute(
															request,
															new RequestListener() {
																@Override
																public void onRequestFailure(SpiceException spiceException) {
																	// Cancelled requests show no toast, but the flag is
																	// still reverted below.
																	if (! (spiceException instanceof RequestCancelledException)) {
																		Toast.makeText(getActivity(), collection.getContainsTarget()
																				? R.string.error_adding_to_favourite
																				: R.string.error_removing_from_favourite, Toast.LENGTH_SHORT).show();
																	}
																	collection.setContainsTarget(! collection.getContainsTarget());
																}

																@Override
																public void onRequestSuccess(Object o) {
																	if (collection.getContainsTarget()) {
																		sendAnalytic(getActivity(), "favourite", "select");
																		Toast.makeText(getActivity(), R.string.toast_product_added_to_product_collection, Toast.LENGTH_SHORT).show();
																	} else {
																		sendAnalytic(getActivity(), "favourite", "unfavourite");
																		Toast.makeText(getActivity(), R.string.toast_product_remove_from_product_collection, Toast.LENGTH_SHORT).show();
																	}
																	// Refetches so the liked state, and with it the
																	// favourite button, matches the server.
																	requestUpdateProductDetail();
																}
															}
													);
										}
									}
							)
							.show();
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.action_market:
				ProductDetail productDetail = getProductDetail();
				String marketType = productDetail.getMarketType();
				// Market type "0" goes straight to the external intent. Any other type uses the
				// in-app page only when the "ShowBaichuan" param parses as true
				// (Boolean.parseBoolean gives false for null or any text other than "true") and a
				// purchase id exists.
				if (! "0".equals(marketType)) {
					String id = productDetail.getPurchaseId();
					String showBaichuan = OnlineParamsUtil.get(getActivity().getFilesDir().toString(), "ShowBaichuan");
					if (Boolean.parseBoolean(showBaichuan) && ! TextUtils.isEmpty(id)) {
						// Long.parseLong throws NumberFormatException for a non-numeric id; the
						// return skips the external-intent path below.
						showTaokeItemDetail(getActivity(), Long.parseLong(id));
						return;
					}
				}

				// A null intent means nothing can handle the URI, so a toast is shown instead.
				Intent purchaseIntent = ExternalComponent.createIntentWithAnyUri(getActivity(), Uri.parse(getProductDetail().getMarketUri()));
				if (purchaseIntent != null) {
					sendAnalytic(getActivity(), "buy", "");
					startActivity(purchaseIntent);
				} else {
					Toast.makeText(getActivity(), R.string.error_unsupported_action, Toast.LENGTH_SHORT).show();
				}
				break;
			// This view comes from the action-bar menu inflated in onPopulateRightAreaItems, not
			// from the fragment layout.
			case R.id.action_share:
				shareToFriends();
				break;
		}
	}

	/**
	 * Fetches the product again under its cache key; MetadataRequestListener rebinds the screen
	 * with the result.
	 */
	private void requestUpdateProductDetail() {
		getSpiceHub().getJacksonSpiceManager().execute(
				new ProductRequest(getProductDetail().getId()),
				ProductRequest.createCacheKey(getProductDetail().getId()),
				-1L, new MetadataRequestListener());
	}

	@Override
	public void onPopulateRightAreaItems(LinearLayout container) {
		super.onPopulateRightAreaItems(container);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflating with the container as root attaches menu_product and returns the container, so
		// the lookup searches the container.
		View actionView = inflater.inflate(R.layout.menu_product, container);
		View action = actionView.findViewById(R.id.action_share);
		action.setOnClickListener(this);
	}

	class MetadataRequestListener implements RequestListener<ProductDetail> {
		@Override
		public void onRequestFailure(SpiceException e) {

		}

		@Override
		public void onRequestSuccess(ProductDetail productDetail) {
			// Storing the result in the arguments as well keeps the newest detail with the
			// fragment when it is recreated.
			mProductDetail = productDetail;
			getArguments().putParcelable(UseModel.ARG_PRODUCT, productDetail);
			updateProductView();
		}
	}

	private void shareToFriends() {
		if (getProductDetail() != null) {
			// Kept in a field so handleSsoHanlder can pass activity results to the instance that
			// started the share.
			mShareUtils = ShareUtils.init();

			mShareUtils.shareToFriends(getActivity(), getProductDetail(), 0, false, new ShareUtils.OnSharedListener() {
				@Override
				public void onShareSuccess(String platform) {
					mShareUtils.sendSuccessShareAnalytic(getActivity(), platform, ProductActivity.mAnalyticCategory);
					// Clipboard shares are logged but do not send the share stat request.
					if (! "clipboard".equals(platform)) {
						getSpiceHub().getJacksonSpiceManager().execute(new ShareProductStatRequest(getProductDetail().getId()), new RequestListener() {
							@Override
							public void onRequestFailure(SpiceException e) {
								// The share itself succeeded, so a failed stat request still shows
								// the plain success toast.
								Toast.makeText(getActivity(), getString(R.string.toast_share_success), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onRequestSuccess(Object response) {
								// The response data is read as a map; a non-empty "message" is
								// shown as a credit toast, and otherwise the plain success toast
								// is shown. A null data field shows nothing.
								Object data = ((ApiResponse) response).data;
								if (data != null) {
									String tipText = (String) ((LinkedHashMap) data).get("message");

									if (! TextUtils.isEmpty(tipText)) {
										CreditToast.showToast(getActivity(), tipText);
									} else {
										Toast.makeText(getActivity(), getString(R.string.toast_share_success), Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					}
				}

				@Override
				public void onShareFailed() {

				}

				@Override
				public void onShareCancle() {
					sendAnalytic(getActivity(), "share", "cancel");
				}
			});
		}
	}

	/**
	 * Events are only sent when the activity's category is non-empty; the event value is always 0.
	 */
	private void sendAnalytic(Context context, String action, String label) {
		if (! TextUtils.isEmpty(ProductActivity.mAnalyticCategory)) {
			AnalyticsManager.getInstance(context).putEvent(ProductActivity.mAnalyticCategory, action, label, 0);
		}
	}

	/**
	 * Picks the failure text from the favourite button's selected state, stays silent on
	 * cancellation, and refetches the detail on success.
	 */
	class ProductActionListener implements RequestListener {
		@Override
		public void onRequestFailure(SpiceException e) {
			if (! (e instanceof RequestCancelledException)) {
				if (! mFavouriteActionView.isSelected()) {
					Toast.makeText(getActivity(), R.string.error_adding_to_favourite, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), R.string.error_removing_from_favourite, Toast.LENGTH_SHORT).show();
				}
				Log.e(TAG, "Article action failed.", e);
			}
		}

		@Override
		public void onRequestSuccess(Object o) {
			requestUpdateProductDetail();
		}
	}

	/**
	 * With ItemService present, opens the item page by id with default web-view settings and
	 * TaokeParamsPro, and reports success or failure through responseBaichuanCode. Without it,
	 * uses the same external-intent fallback as the market button.
	 */
	public void showTaokeItemDetail(final Activity activity, final long id) {
		if (mItemService != null) {
			TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
			TaokeParams taokeParams = new TaokeParamsPro();
			mItemService.showTaokeItemDetailByItemId(activity, new TradeProcessCallback() {
				@Override
				public void onFailure(int code, String msg) {
					responseBaichuanCode(false, String.valueOf(id), code, msg);
				}

				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					responseBaichuanCode(true, String.valueOf(id), 0, "");
				}
			}, taeWebViewUiSettings, id, 1, null, taokeParams);
		} else {
			Intent marketIntent = ExternalComponent.createIntentWithAnyUri(getActivity(), Uri.parse(getProductDetail()
					.getMarketUri()));
			if (marketIntent != null) {
				startActivity(marketIntent);
			} else {
				Toast.makeText(getActivity(), R.string.error_unsupported_action, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reports code "0" on success. On failure the code is overwritten and a message is added; for
	 * example, onFailure(7, "x") sends {code: "7", msg: "x"}. The server's reply is only logged.
	 */
	private void responseBaichuanCode(boolean isSucess, String itemId, int code, String errorDetail) {
		HashMap<String, String> data = new HashMap<>();
		data.put("code", "0");
		if (! isSucess) {
			data.put("code", String.valueOf(code));
			data.put("msg", errorDetail);
		}
		createApi(ItemsRequest.class).responseBaichuanCode(itemId, data, new Callback<ApiObject<ItemWrappers>>() {
			@Override
			public void success(ApiObject<ItemWrappers> itemsApiObject, Response response) {
				CommonLog.e("ItemsRequest =========== success : ");
			}

			@Override
			public void failure(RetrofitError error) {
				CommonLog.e("ItemsRequest =========== failure call : " + error.getMessage());
			}
		});
	}

	/**
	 * Does nothing when no share has started in this fragment.
	 */
	public void handleSsoHanlder(int requestCode, int resultCode, Intent data) {
		if (mShareUtils != null) {
			mShareUtils.handleResult(requestCode, resultCode, data);
		}
	}
}
