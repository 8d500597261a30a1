/*
 * Shows one product in a view pager of image, detail-HTML and comment pages, or a single page when
 * the product is not on shelves. onCreate first restores the product id and product from saved
 * state. Failing that, it reads the id from the intent URI and a matching product from the router
 * cache, and requests the product from the product service when only the id is known. Every path
 * that ends with a product goes through bindProductState, which records the liked flag, builds the
 * adapter and attaches the page tracking listener. onDestroy posts an event when the liked flag
 * has changed since binding.
 */
package com.cytavel.evvivio.module.product;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.analysis.bi.SkuSourceMapper;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.product.fragment.ProductCommentFragment;
import com.cytavel.evvivio.module.product.fragment.ProductDetailHtmlFragment;
import com.cytavel.evvivio.module.product.fragment.ProductImageFragment;
import com.cytavel.evvivio.module.product.view.InterceptViewPager;
import com.cytavel.evvivio.module.product.view.ProductBottomBar;
import com.cytavel.evvivio.module.product.view.ProductHeaderSlidingTabLayout;
import com.cytavel.evvivio.module.product.view.ProductImageViewPager;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.router.RouterTablePage;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

/**
 * The AnalysisPageInfo methods near the end return fixed names and a fixed sku type for this page.
 */
public class ProductActivity extends LwsBaseActivity implements AnalysisPageInfo {

    private static final String KEY_PRODUCT = "key_product";
    private static final String KEY_PRODUCT_ID = "key_product_id";
    private InterceptViewPager viewPager;
    private ProductHeaderSlidingTabLayout tabLayout;
    private ProductBottomBar bottomBar;
    private String productId;
    private Product product;
    private ProductPagerAdapter pagerAdapter;
    private ImageView commentIcon;
    /**
     * Liked flag captured in bindProductState; onDestroy compares it with the product's current
     * flag to decide whether to post the change event.
     */
    private boolean wasLiked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        bindViews();
        // 注册EventBus
        EventBus.getDefault().register(this);

        // Set only when both the id and the product were restored; if either is missing, the URI
        // path below runs even on recreation.
        boolean hasProductBundle = false;
        // 优先从KEY_PRODUCT还原, 再从URL中解析
        if (savedInstanceState != null) {
            productId = savedInstanceState.getString(KEY_PRODUCT_ID);
            product = savedInstanceState.getParcelable(KEY_PRODUCT);
            if (!TextUtils.isEmpty(productId) && product != null) {
                hasProductBundle = true;
                bindProductState();
            }
        }
        // 从URL解析
        if (!hasProductBundle) {
            // No id in the URI finishes the activity. A cached product with the same id is bound
            // at once. Otherwise only the id is known and the product is fetched, so the pager
            // stays empty until the callback binds it.
            if (!resolveProductFromUri(getIntent().getData())) {
                finish();
            } else if (product != null) {
                bindProductState();
            } else {
                fetchProduct();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate, so this hook and the empty initView and initData
        // do no work here.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The share panel is dismissed on every restart, even when a recreate was just requested.
        if (ProductStateHelper.shouldRecreate(this)) {
            recreate();
        }
        if (bottomBar != null) {
            bottomBar.dismissShare();
        }
    }

    public void onEventMainThread(EventMessage message) {
        // On an event of type 20, when the helper allows it, the inflated layout is swapped for a
        // bare View and the release is recorded. The view fields still point at the old views.
        if (message.getType() == 20) {
            if (ProductStateHelper.shouldRelease(this)) {
                ProductStateHelper.markReleased(this);
                setContentView(new View(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the post below keeps this activity from receiving its own change
        // event.
        EventBus.getDefault().unregister(this);

        // 喜欢状态有变化时发出通知
        if (product != null && product.isLiked() != wasLiked) {
            EventBus.getDefault().post(new EventMessage(5));
        }

        super.onDestroy();
    }

    // 返回true表示成功, false表示失败
    private boolean resolveProductFromUri(Uri uri) {
        try {
            // Any exception while parsing the URI counts as failure. The cached product is used
            // only when its id equals the parsed one. For example, URI id "42" with a cached id
            // "7" leaves product unset, and onCreate then fetches.
            productId = RouterTablePage.getItemId(uri);
            if (!TextUtils.isEmpty(productId)) {
                Product cacheProduct = (Product) Router.getCache("key_item");
                if (cacheProduct != null && productId.equals(cacheProduct.getId())) {
                    product = cacheProduct;
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void bindProductState() {
        // Callers must have set product before this point. All three call sites check it for null
        // first.
        wasLiked = product.isLiked();
        setupPager();
        addPageListener();
    }

    private void bindViews() {
        viewPager = (InterceptViewPager) findView(R.id.view_pager);
        tabLayout = (ProductHeaderSlidingTabLayout) findView(R.id.sliding_layout);
        bottomBar = (ProductBottomBar) findView(R.id.product_bottom_bar);
        commentIcon = (ImageView) findView(R.id.product_comment);
        // The comment icon starts fully transparent; the pager listener fades it in on the third
        // page.
        commentIcon.getDrawable().setAlpha(0);
    }

    private void setupPager() {
        // Products on shelves get three tabs; others get one.
        boolean productOnShelves = product.isProductOnShelves();
        pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(), productOnShelves);
        // Restored fragments on show build their views before the pager asks for them.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Fragments restored by the FragmentManager are handed to the adapter's fields, so
            // getItem does not build duplicates and the image fragment is wired up again.
            pagerAdapter.reuse(fragment);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        bottomBar.bindProduct(product);
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new PagerTrackingListener());
    }

    private void fetchProduct() {
        // Both the success and failure paths of the callback dismiss this dialog.
        getProgressDialog().show();
        ApiService.getProductService(this).getProduct(productId)
                .subscribe(new ProductFetchCallback());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_PRODUCT_ID, productId);
        // If the fetch has not finished, product is null here, and a later onCreate falls back to
        // the URI path.
        outState.putParcelable(KEY_PRODUCT, product);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate and only overwrites fields with non-empty saved values. It does
        // not rebind the pager.
        String savedItemId = savedInstanceState.getString(KEY_PRODUCT_ID);
        if (!TextUtils.isEmpty(savedItemId)) {
            this.productId = savedItemId;
        }
        Product savedItem = savedInstanceState.getParcelable(KEY_PRODUCT);
        if (savedItem != null) {
            this.product = savedItem;
        }
    }

    @Override
    public String getImpressionName() {
        return "sku_impression";
    }

    @Override
    public void fillEventMetaData(EventMetaData builder) {
        builder.setSkuType("by_third");
    }

    @Override
    public String getImpressionExtras() {
        return null;
    }

    public String getPageEvent() {
        return "gift_view";
    }

    private class ProductFetchCallback extends RxSubscriber {
        @Override
        public void onNext(Object o) {
            // The result is cast unchecked to BaseResult<Product>.
            handleProductResult((BaseResult<Product>) o);
        }

        @Override
        protected void onFailure(int code, int parsedCode, String parsedMessage) {
            Toast.makeText(getContext(), R.string.error_product_failed, Toast.LENGTH_SHORT).show();
            getProgressDialog().dismiss();
        }

        public void handleProductResult(BaseResult<Product> result) {
            // A null payload, or a result arriving after finish, leaves the pager unbound. The
            // dialog is still dismissed.
            if (result.getData() != null && !isFinishing()) {
                product = result.getData();
                bindProductState();
            }
            getProgressDialog().dismiss();
        }
    }

    /**
     * Tracks page changes for analytics and drives the comment icon. The argument of
     * onPageScrollStateChanged is the scroll state: 0 is idle and 1 is a user drag.
     */
    class PagerTrackingListener extends ViewPager.SimpleOnPageChangeListener implements View.OnClickListener {

        /**
         * Set when a drag starts and cleared at idle. It separates swipes, which send slide
         * events, from tab taps and programmatic moves, which send click events.
         */
        private boolean userDragging = false;
        private int lastPage = 0;
        private String[] clickEvents = { "sku_gift_click", "sku_detail_click", "sku_comment_click" };
        private String[] tabNames = { "gift", "detail", "comment" };
        @Override
        public void onPageScrollStateChanged(int position) {
            if (position == 0) {
                // Update alpha and listener for comment icon
                commentIcon.getDrawable().setAlpha(viewPager.getCurrentItem() == 2 ? 255 : 0);
                commentIcon.setOnClickListener(viewPager.getCurrentItem() == 2 ? this : null);
                int currentItem = viewPager.getCurrentItem();
                // Events are sent only when the settled page differs from the last one. For
                // example, a drag from page 0 to page 1 sets userDragging, then idle on page 1
                // with lastPage 0 calls trackSlideTab(1), which reports "detail".
                if (lastPage != currentItem) {
                    if (userDragging) {
                        trackSlideTab(currentItem);
                    } else {
                        trackSkuTab(currentItem);
                    }
                }
                lastPage = currentItem;
                userDragging = false;
            } else if (position == 1) {
                userDragging = true;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position 1 means the scroll lies between the detail and comment pages. The offset
            // 0..1 maps to alpha 0..255, rounded, so an offset of 0.5 gives 128.
            if (position == 1) {
                commentIcon.getDrawable().setAlpha((int) (255 * positionOffset + 0.5));
            }
        }

        @Override
        public void onClick(View v) {
            // This runs only while item 2 is current, which exists only when all three tabs are
            // shown. getItem(2) returns the adapter's comment fragment.
            NBSEventTrace.onClickEvent(v);
            ((ProductCommentFragment) pagerAdapter.getItem(2)).onCommentButtonClick();
        }

        private void trackSkuTab(int position) {
            try {
                // The page index selects the event name in tab order. Any exception while building
                // or committing the event is printed and dropped.
                BiEventBuilder.clickEvent(getContext(), clickEvents[position])
                        .setSkuId(productId)
                        .setSkuType("by_third")
                        .setVariation("cytavel")
                        .setSkuSource(SkuSourceMapper.fromPurchaseType(product.getPurchase_type()))
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void trackSlideTab(int position) {
            try {
                // The page the swipe landed on is reported by its tab name.
                BiEventBuilder.slideEvent(getContext(), "sku_slide_button")
                        .setSkuId(productId)
                        .setVariation("cytavel")
                        .setSkuType("by_third")
                        .setSkuSource(SkuSourceMapper.fromPurchaseType(product.getPurchase_type()))
                        .setToButton(tabNames[position])
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the three page fragments in fields, so the comment-icon click and the restore path can
     * reach them directly.
     */
    public class ProductPagerAdapter extends FragmentPagerAdapter {

        ProductImageFragment imageFragment;
        ProductCommentFragment commentFragment;
        ProductDetailHtmlFragment htmlFragment;
        private final String[] tabTitles = {"单品", "详情", "评论"};
        private final String singleTabTitle = "单品详情";
        private boolean showAllTabs;

        public ProductPagerAdapter(FragmentManager fm, boolean showAllTabs) {
            super(fm);
            this.showAllTabs = showAllTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With one tab, getCount is 1, so only position 0 is asked for and it gets the
            // combined title.
            return showAllTabs ? tabTitles[position] : singleTabTitle;
        }

        @Override
        public int getCount() {
            return showAllTabs ? 3 : 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns a fragment already in the FragmentManager without
            // calling getItem, so reuse captures that instance too.
            Object item = super.instantiateItem(container, position);
            reuse(item);
            return item;
        }

        private void reuse(Object item) {
            // A fragment restored by the FragmentManager is reused without getItem, so it is kept
            // in its field here.
            if (item instanceof ProductImageFragment && item != imageFragment) {
                imageFragment = (ProductImageFragment) item;
                setupImageFragment();
            } else if (item instanceof ProductCommentFragment) {
                commentFragment = (ProductCommentFragment) item;
            } else if (item instanceof ProductDetailHtmlFragment) {
                htmlFragment = (ProductDetailHtmlFragment) item;
            }
        }

        private void setupImageFragment() {
            // Wires the image fragment to the tab layout and the product, and installs its
            // intercept listener on the outer pager. Over-dragging past the last image
            // smooth-scrolls the pager to the detail page.
            imageFragment.setTabLayout(tabLayout);
            imageFragment.setOnOverDragLastPageListener(new ProductImageViewPager.OverDragLastPageListener() {
                @Override
                public void onOverDragLastPage() {
                    viewPager.setCurrentItem(1, true);
                }
            });
            imageFragment.setProduct(product);
            viewPager.setIntercept(imageFragment.getInterceptListener());
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // The fragment is rebuilt when it is missing or when it is detached or being removed. The
                // intercept view and the over-drag hook are attached on a rebuild or when a restored
                // fragment is reused.
                if (imageFragment == null || imageFragment.isDetached() || imageFragment.isRemoving()) {
                    imageFragment = new ProductImageFragment();
                    setupImageFragment();
                }
                return imageFragment;
            } else if (1 == position) {
                if (htmlFragment == null || htmlFragment.isRemoving() || htmlFragment.isDetached()) {
                    // The detail page is built from the product's HTML.
                    htmlFragment = ProductDetailHtmlFragment.newInstance(product.getDetail_html());
                }
                return htmlFragment;
            } else {
                // Every position above 1 falls into this branch and returns the comment page.
                if (commentFragment == null || commentFragment.isRemoving() || commentFragment.isDetached()) {
                    commentFragment = ProductCommentFragment.newInstance(product);
                }
                return commentFragment;
            }
        }
    }
}
