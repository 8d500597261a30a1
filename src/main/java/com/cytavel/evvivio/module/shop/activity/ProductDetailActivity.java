/*
 * Shows a shop product detail screen: an image banner, info and countdown views, a style chooser,
 * favorite, share and cart actions, and an HTML description in a WebView. The product id comes
 * from the intent's "item_id" query parameter or from saved state. loadData asks for the cart
 * count and the product detail, and the detail response goes through bindProduct into every view.
 * A Handler reposts this activity as a Runnable once a second to refresh the countdown while the
 * activity status is 2 or 3. Buy, add-to-cart and style actions first check for a logged-in user,
 * then open the SKU picker with a type code; logins started for a result come back through
 * onActivityResult and reopen the picker.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.binder.ClickBinder;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.bean.shop.Message;
import com.cytavel.evvivio.bean.shop.ShopItem;
import com.cytavel.evvivio.bean.shopcart.Cart;
import com.cytavel.evvivio.bean.shopcart.CartApiObject;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ProductPageTracker;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.component.views.ObservableScrollView;
import com.cytavel.evvivio.component.views.interfaces.ScrollAware;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.track.ClickTracker;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.base.webview.client.BaseWebViewClient;
import com.cytavel.evvivio.module.base.webview.view.ObservableWebView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.UserAgentConfig;
import com.cytavel.evvivio.module.mall.view.MallProDetailBottomBar;
import com.cytavel.evvivio.module.mall.view.MallProDetailCollectionView;
import com.cytavel.evvivio.module.mall.view.MallProDetailInfoView;
import com.cytavel.evvivio.module.mall.view.MallProDetailVipView;
import com.cytavel.evvivio.module.shop.util.ActivityTimeHelper;
import com.cytavel.evvivio.module.shop.util.CartAnimator;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.view.ProductDetailActionBar;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.share.ShareListener;
import com.cytavel.evvivio.specs.client.SpecsClient;
import com.cytavel.evvivio.specs.client.SpecsInfo;
import com.cytavel.evvivio.specs.sku.SkuResolver;
import com.cytavel.evvivio.view.PageIndicatorView;
import com.cytavel.evvivio.view.shop.ShopCartIconView;
import com.cytavel.evvivio.view.shop.SkuSelectPicker;
import com.cytavel.evvivio.view.viewpager.LoopViewPager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

/**
 * Besides the listener roles, the activity is itself the countdown tick: run() is what the handler
 * posts and removes, so handler.removeCallbacks(this) cancels only that tick.
 */
public class ProductDetailActivity extends LwsBaseActivity
        implements ViewPager.OnPageChangeListener,
        View.OnClickListener,
        ScrollAware.OnScrollChangedListener,
        BaseWebViewClient.WebViewListener,
        MallProDetailBottomBar.BottomBarClickListener,
        SkuSelectPicker.OnStyleSelectedListener,
        Runnable {

    /**
     * Bundle keys shared by onSaveInstanceState and parseArguments; both sides must use the same
     * constants or restored state reads back null.
     */
    private final static String KEY_PRODUCT_ID = "key_product_id";
    private final static String KEY_PRODUCT = "key_product";

    /**
     * Product id sent with the detail request, the share report, click tracking and BI impression
     * events.
     */
    private String productId;
    /**
     * Null until the first successful detail response or a restore from saved state, which is why
     * most action handlers return early when it is null.
     */
    private ItemInfo itemInfo;
    /**
     * Built from itemInfo in bindProduct and never saved, so after a restore it stays null until
     * the detail is loaded again; the picker is only opened when it is non-null.
     */
    private SpecsInfo specsInfo;

    private LoopViewPager bannerPager;
    private PageIndicatorView bannerIndicator;
    /**
     * Created lazily on the first bindProduct and reused on later binds.
     */
    private ProductImagePagerAdapter pagerAdapter;

    private ObservableScrollView scrollContent;
    private ProductDetailActionBar detailActionBar;
    private MallProDetailInfoView detailInfoView;
    private LinearLayout chooseStyleLayout;
    private TextView styleText;
    private MallProDetailCollectionView collectionView;
    private MallProDetailBottomBar bottomBar;
    private MallProDetailVipView vipInfoView;

    private LinearLayout webContainer;
    private ObservableWebView detailWebView;
    /**
     * Target view that CartAnimator animates toward the cart icon after a successful add to cart.
     */
    private NetImageView animationImage;
    ShopCartIconView shopCartIcon;        //购物车

    private SkuSelectPicker skuPicker;
    /**
     * Set only on transitions detected by the global layout listener while the SKU picker is
     * visible; hideKeyboardIfVisible reads it to decide whether to ask the input method to hide.
     */
    private boolean keyboardVisible;

    /**
     * Created during field initialization, so it posts to the looper of the thread that constructs
     * the activity, which for an Activity is the main thread; only the countdown Runnable is
     * posted to it.
     */
    private Handler handler = new Handler();
    /**
     * onRestart forwards restarts to this helper, and shareProduct uses it to show platforms and
     * report results.
     */
    private ShareHelper shareManager = new ShareHelper(this);
    private Button toTopButton;

    /**
     * Reset never happens, so the threshold is measured once from the first scroll event and kept
     * for the life of the activity.
     */
    private boolean thresholdReady = false;         //返回顶部按钮显示的临界点是否已经计算

    /**
     * Set to the web view's top minus 60dp; for example a top of 2000px and a 60dp value of 180px
     * gives 1820, so the button appears once scrolled past 1820px.
     */
    private int scrollThreshold = 0;                //返回顶部按钮显示的临界点


    /**
     * Only delegates; view setup happens in the initViews, initListeners and loadData overrides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_detail;
    }

    /**
     * Returns false when no usable product id is found. A restored bundle must carry both the id
     * and the saved item, while a fresh intent only needs a non-empty "item_id" in its data URI.
     */
    @Override
    protected boolean parseArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            productId = savedInstanceState.getString(KEY_PRODUCT_ID);
            itemInfo = savedInstanceState.getParcelable(KEY_PRODUCT);
            return !TextUtils.isEmpty(productId) && itemInfo != null;
        }

        Intent intent = getIntent();
        if (intent.getData() == null) {
            return false;
        }
        productId = getIntent().getData().getQueryParameter("item_id");
        return !TextUtils.isEmpty(productId);
    }

    /**
     * The web view is created before configureWebView because configuration reads detailWebView,
     * and webContainer must be found first because initWebView adds the view into it.
     */
    @Override
    protected void initViews() {
        ClickBinder.bind(this)
                .setListener(this);
        // The loading dialog is made non-cancelable, so it stays up until the detail request
        // dismisses it on success or failure.
        showProgressDialog(R.string.dialog_note_loading_product, 300);
        getProgressDialog().setCancelable(false);

        detailActionBar = (ProductDetailActionBar) getViewById(R.id.product_detail_action_bar);
        // The action bar starts fully transparent; onScrollChanged fades its background in as the
        // content scrolls.
        detailActionBar.setBackgroundAlpha(0);
        scrollContent = (ObservableScrollView) findViewById(R.id.scroll_content);
        detailInfoView = (MallProDetailInfoView) findViewById(R.id.detail_info_view);
        chooseStyleLayout = (LinearLayout) findViewById(R.id.choose_style_layout);
        styleText = (TextView) chooseStyleLayout.findViewById(R.id.style_text);
        collectionView = (MallProDetailCollectionView) findViewById(R.id.collection_layout);
        bottomBar = (MallProDetailBottomBar) findViewById(R.id.detail_bottom_bar);
        vipInfoView = (MallProDetailVipView) findViewById(R.id.vip_info_view);

        skuPicker = (SkuSelectPicker) findViewById(R.id.sku_select_picker);

        View titleDivLayout = findViewById(R.id.title_div_layout);
        TextView title = (TextView) titleDivLayout.findViewById(R.id.title_text);
        title.setText("礼物详情");

        webContainer = (LinearLayout) findViewById(R.id.web_view_container);
        toTopButton = (Button) findViewById(R.id.to_top_btn);
        initWebView();
        configureWebView();

        bannerPager = (LoopViewPager) findViewById(R.id.banner);
        bannerIndicator = (PageIndicatorView) findViewById(R.id.banner_indicator);

        animationImage = (NetImageView) findViewById(R.id.iv_animation);

        shopCartIcon = detailActionBar.getShopCart();
        // The cart icon is shown or removed by the online cart switch, but loadCartCount still
        // updates its count either way.
        shopCartIcon.setVisibility(AppConfig.isCartEnabled() ? View.VISIBLE : View.GONE);

        addKeyboardListener();
    }

    @Override
    protected void initListeners() {
        scrollContent.setOnScrollChangedListener(this);


        detailActionBar.setRightIconFirstListener(this);
        bottomBar.setOnBottomBarClickListener(this);
        styleText.setOnClickListener(this);
        skuPicker.setOnCurrentStyleSelected(this);
        toTopButton.setOnClickListener(this);
    }

    /**
     * The two requests are independent; the cart count can arrive before or after the product
     * detail.
     */
    @Override
    protected void loadData() {
        loadCartCount();
        requestProductDetail();
    }

    /**
     * Infers the soft keyboard from the height gap between the decor view and the content view. A
     * gap above 100dp counts as shown and a gap below counts as hidden, and only transitions call
     * setCursorVisible. For example, a decor height of 1920 and content of 1100 gives 820, above
     * 300 if dp2px(100) is 300, so the keyboard counts as visible.
     */
    private void addKeyboardListener() {
        final View rootView = findViewById(android.R.id.content);
        final View decorView = getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Layout changes are ignored while the picker is hidden, so keyboardVisible keeps
                // its last value until the picker shows again.
                if (skuPicker.getVisibility() != View.VISIBLE) {
                    return;
                }
                int diff = decorView.getHeight() - rootView.getHeight();
                if (diff > DensityUtil.dp2px(100) && !keyboardVisible) {
                    keyboardVisible = true;
                    skuPicker.setCursorVisible(keyboardVisible);
                }
                if (diff < DensityUtil.dp2px(100) && keyboardVisible) {
                    keyboardVisible = false;
                    skuPicker.setCursorVisible(keyboardVisible);
                }
            }
        });
    }

    /**
     * The web view is built in code with the application context and added to the container.
     * onDestroy removes it from the container again and destroys it.
     */
    private void initWebView() {
        detailWebView = new ObservableWebView(getApplicationContext());
        detailWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailWebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        detailWebView.setVerticalScrollBarEnabled(false);
        detailWebView.setHorizontalScrollBarEnabled(false);
        webContainer.addView(detailWebView);
    }

    /**
     * JavaScript is enabled and the background made transparent. The BaseWebViewClient reports
     * page loads back through onPageFinished.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings settings = detailWebView.getSettings();
        settings.setUserAgentString(UserAgentConfig.USER_AGENT);
        settings.setJavaScriptEnabled(true);
        detailWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        detailWebView.setBackgroundColor(0);

        BaseWebViewClient baseWebViewClient = new BaseWebViewClient(this);
        baseWebViewClient.setListener(this);
        detailWebView.setWebViewClient(baseWebViewClient);
    }

    /**
     * Called from loadData and again from onRestart. A null response or null data leaves the
     * current count unchanged; failures only log, through CartRequestCallback.
     */
    private void loadCartCount() {
        fetchCart(new CartRequestCallback() {
            @Override
            public void onNext(CartApiObject<Cart> cartApiObject) {
                handleResult(cartApiObject);
            }

            public void handleResult(CartApiObject<Cart> cartApiObject) {
                if (cartApiObject == null || cartApiObject.getData() == null) {
                    return;
                }

                shopCartIcon.setCount(DiscountFormatter.countCartItems(cartApiObject.getData().getCart_items()));
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // API Methods
    ///////////////////////////////////////////////////////////////////////////
    private void fetchCart(CartRequestCallback cartRequestCallback) {
        // Used both for the plain count refresh and for the post-add-to-cart animation; each
        // caller supplies its own callback deciding what to do with the cart.
        ApiService.get(this)
                .getCartApi()
                .subscribe(cartRequestCallback);
    }

    /**
     * Shows the loading dialog and binds the response into the views. On failure it only dismisses
     * the dialog and logs, leaving the views unbound. It is also called again from
     * SkuActionListener.onOrderFailed to refresh the product.
     */
    private void requestProductDetail() {
        getProgressDialog().show();

        ApiService.getProductApi(this)
                .withProductId(productId)
                .subscribe(new RxSubscriber<BaseResult<ShopItem>>() {
                    @Override
                    public void onNext(BaseResult<ShopItem> result) {
                        handleResult(result);
                    }

                    public void handleResult(BaseResult<ShopItem> result) {
                        getProgressDialog().dismiss();
                        ShopItem shopItem = result.getData();
                        bindProduct(shopItem);
                    }

                    @Override
                    protected void onFailure(int errorCode, int sse, String errorMessage) {
                        getProgressDialog().dismiss();
                        Logger.error(errorMessage);

                    }
                });
    }

    /**
     * Fires a tracking event each time the WebView finishes loading the detail HTML.
     */
    @Override
    public void onPageFinished() {
        LocalConfig.getInstance(this).track("gift_post_view");
    }

    /**
     * Also fades the action bar. y is clamped to ONE_THIRD_WIDTH + ONE_QUARTER_WIDTH, and alpha =
     * max(0, y - quarter) * 255 / third. With quarter 100 and third 300: y 50 gives 0, y 250 gives
     * 150*255/300 = 127, and y 600 clamps to 400 and gives 255.
     */
    @Override
    public void onScrollChanged(int x, int y) {
        if (!thresholdReady) {
            scrollThreshold = detailWebView.getTop() - DensityUtil.dp2px(60);
            thresholdReady = true;
        }
        toTopButton.setVisibility(y > scrollThreshold ? View.VISIBLE : View.GONE);

        // 标题渐变
        if (y > ProductDetailActionBar.ONE_THIRD_WIDTH + ProductDetailActionBar.ONE_QUARTER_WIDTH) {
            y = ProductDetailActionBar.ONE_THIRD_WIDTH + ProductDetailActionBar.ONE_QUARTER_WIDTH;
        }
        int alphaValue = (Math.max(0, y - ProductDetailActionBar.ONE_QUARTER_WIDTH) * 255)
                / ProductDetailActionBar.ONE_THIRD_WIDTH;
        detailActionBar.setBackgroundAlpha(alphaValue);
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI methods
    ///////////////////////////////////////////////////////////////////////////
    private void bindProduct(ShopItem shopItem) {
        // Runs on each successful detail response, so it must work both on first load and on a
        // reload after a failed order. It sets itemInfo and specsInfo first because the adapter,
        // activity-state and picker steps below read those fields.
        itemInfo = shopItem.getItem();
        specsInfo = SpecsClient.getInstance(this).fromItem(itemInfo);
        if (null != skuPicker) {
            skuPicker.bindSpecsInfo(specsInfo, isShowStock(itemInfo.getShow_stock()));
        }
        // A server time of 0 falls back to the device clock in seconds, dividing milliseconds by
        // 1000 to match the unit used by the server value.
        ActivityTimeHelper.getInstance().setServerTime(
                shopItem.getServerTime() == 0 ? System.currentTimeMillis() / 1000 : shopItem.getServerTime()
        );

        // The first bind attaches a new adapter; later binds only notify, and the adapter reads
        // the new itemInfo image list.
        if (pagerAdapter == null) {
            pagerAdapter = new ProductImagePagerAdapter();
            bannerPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        updateActivityState(itemInfo);
        bottomBar.setFavorite(itemInfo.isFavorited());

        bottomBar.setCommandpButtonState(itemInfo.isPuyin());
        collectionView.bindMerchant(shopItem.getMerchant(), shopItem.isShopItemShowMerchant());

        bindSpecs(specsInfo);

        // html detail
        loadDetailHtml(itemInfo.getDetailHtml());

        // With zero or one image the indicator is hidden; otherwise it is sized to the page count
        // and reset to the first page.
        int pageCount = pagerAdapter.getCount();
        if (pageCount <= 1) {
            bannerIndicator.setVisibility(View.GONE);
        } else {
            bannerIndicator.setPageCount(pageCount);
            bannerIndicator.setCurrentPage(0);
        }
        bannerPager.setOnPageChangeListener(this);

        vipInfoView.setVisibility(View.VISIBLE);
        vipInfoView.setData(shopItem.getGvip_info());
    }

    /**
     * Picks the bottom bar and countdown state from the activity status given by
     * ActivityTimeHelper. Status 0 shows the finish text, 1 hides the countdown, and 2 or 3 start
     * the one-second tick in run(). Start and end times come from the field, the item status from
     * the parameter; bindProduct passes the field, so they are the same object.
     */
    private void updateActivityState(ItemInfo itemInfo) {
        // An item status of 1 hides the countdown before the activity status is looked at.
        if (itemInfo.getStatus() == 1) {
            detailInfoView.setCountdownVisibility(View.GONE);
        }

        long startedAt = this.itemInfo.getActivityStartedAt();
        long endedAt = this.itemInfo.getActivityEndedAt();
        int activityStatus = ActivityTimeHelper.getInstance().getStatus(startedAt, endedAt);
        switch (activityStatus) {
            case 0:
                bottomBar.updateItemState(this.itemInfo, activityStatus);
                updateCountdown(activityStatus, startedAt, endedAt);
                break;
            case 1:
                detailInfoView.setCountdownVisibility(View.GONE);
                bottomBar.updateItemState(this.itemInfo, activityStatus);
                break;
            case 2:
            case 3:
                // Removing before posting keeps a single tick chain alive when bindProduct runs
                // again, instead of stacking a second once-a-second loop.
                handler.removeCallbacks(this);
                handler.post(this);
                break;
        }

        detailInfoView.bindItem(itemInfo);
    }

    /**
     * Prepends a style block that sets paragraph and heading font sizes and scales images to full
     * width, then loads the result as UTF-8 HTML with no base URL.
     */
    private void loadDetailHtml(String detailHtml) {
        Logger.debug("html", "setWebViewData: " + detailHtml);
        String head = "<style type=\"text/css\">p { font-size: 14px; } h2 { font-size: 18px; } img { width: 100% }</style>";
        String html = head + detailHtml;
        detailWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Shows the text SkuResolver builds from the specs; onStyleSelected later replaces it with the
     * user's selection.
     */
    private void bindSpecs(SpecsInfo specsInfo) {
        styleText.setText(SkuResolver.toDisplayText(specsInfo));
    }

    ///////////////////////////////////////////////////////////////////////////
    // share methods
    ///////////////////////////////////////////////////////////////////////////
    private void shareProduct() {

        // An empty short description falls back to the item title.
        String description = TextUtils.isEmpty(itemInfo.getShort_description())
                ? itemInfo.getTitle() : itemInfo.getShort_description();
        ShareBean shareBean = new ShareBean(description, itemInfo.getCoverImageUrl(),
                itemInfo.getTitle(), itemInfo.getShareUrl());

        // The clipboard channel is not reported to the server. For every other channel a
        // successful share is reported, and the server's message is shown when present.
        shareManager.share(shareBean, shareManager.getPlatforms(), new ShareListener() {
            @Override
            public void onSuccess(String channel) {
                // 不处理拷贝到剪贴板
                if ("CLIPBOARD".equals(channel)) {
                    return;
                }

                ApiService.getProductApi(getHostActivity()).
                        shareTo(productId, ShareHelper.toServerType(channel)).
                        subscribe(new RxSubscriber<BaseResult<Message>>() {
                            @Override
                            public void onNext(BaseResult<Message> result) {
                                handleResult(result);
                            }

                            public void handleResult(BaseResult<Message> result) {

                                Message message = result.getData();

                                // A missing message object or empty message text shows the default
                                // share-success toast instead.
                                if (message == null || TextUtils.isEmpty(message.getMessage())) {
                                    Toast.makeText(getHostActivity(), getHostActivity().getString(R.string.toast_share_success), Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastUtil.show(getHostActivity(), message.getMessage());
                                }

                            }

                            @Override
                            protected void onFailure(int errorCode, int sse, String errorMessage) {
                                Toast.makeText(getHostActivity(), getHostActivity().getString(R.string.error_share_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onPlatformSelected(String channel) {
                // The BI share event is committed when a platform is picked, before it is known
                // whether the share succeeded.
                BiEventBuilder.create(getHostActivity(), "share_sku")
                        .setSkuSource("shop")
                        .setSkuId(productId)
                        .setShareTo(ShareHelper.toServerType(channel))
                        .commit();
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // listener methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onStyleSelected(boolean flag, String msg) {
        // Cleans the picker's selection text: strips quotes and the "已选" prefix, trims, and turns
        // "&&" into a Chinese comma. For example, "已选 \"红色\"&&\"XL\"" becomes "红色，XL". A false
        // flag or empty text restores the "please choose" prompt.
        if (flag && !TextUtils.isEmpty(msg)) {
            String text4Show = msg.replaceAll("\"", "").replaceAll("已选", "")
                    .trim().replaceAll("&&", "，");
            styleText.setText(text4Show);
        } else {
            styleText.setText(getResources().getString(R.string.please_choose_style));
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside the adapter's count are ignored, so the indicator never receives an
        // out-of-range page.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            bannerIndicator.setCurrentPage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Every call reads itemInfo's image list, so the adapter is only attached after itemInfo is
     * set. Each page is a new NetImageView loading the URL at that position.
     */
    class ProductImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NetImageView imageView = new NetImageView(ProductDetailActivity.this);
            imageView.setLayoutParams(new ViewPager.LayoutParams());
            imageView.setBackgroundColor(getResources().getColor(R.color.banner_image_holder));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            imageView.setImageUrl(itemInfo.getImageUrls().get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            if (container != null && view != null) {
                container.removeView((View) view);
            }
        }

        /**
         * The touch listener that consumes every event returns true without passing it on, which
         * stops swiping; with more than one image the listener is cleared. This runs on every
         * getCount call.
         */
        @Override
        public int getCount() {
            // 只有一张图时禁止滑动
            if (itemInfo.getImageUrls().size() > 1) {
                bannerPager.setOnTouchListener(null);
            } else {
                bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        NBSEventTrace.onTouchEvent(v, motionEvent);
                        return true;
                    }
                });
            }
            return itemInfo.getImageUrls().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Only a value of exactly 1 enables showing stock in the picker.
     */
    private boolean isShowStock(int switchId) {
        return switchId == 1;
    }

    /**
     * One countdown tick: re-reads the activity status, refreshes the bottom bar, info view and
     * countdown text, and reposts itself after 1000ms only while the status is 2 or 3. Any other
     * status ends the loop. The null check covers onRestart posting before any product was loaded.
     */
    @Override
    public void run() {
        if (itemInfo == null) {
            return;
        }

        long startedAt = itemInfo.getActivityStartedAt();
        long endedAt = itemInfo.getActivityEndedAt();
        int activityStatus = ActivityTimeHelper.getInstance().getStatus(startedAt, endedAt);
        bottomBar.updateItemState(itemInfo, activityStatus);
        detailInfoView.bindItem(itemInfo);
        updateCountdown(activityStatus, startedAt, endedAt);
        if (activityStatus == 2
                || activityStatus == 3) {
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Status 3 counts down to startedAt, 2 to endedAt, and 0 shows a fixed finish text. Any other
     * status leaves the text empty, which hides the countdown view.
     */
    private void updateCountdown(int activityStatus, long startedAt, long endedAt) {
        String countdown = "";
        switch (activityStatus) {
            case 3:
                countdown = getString(R.string.begin_time_left_description,
                        ActivityTimeHelper.getInstance().formatCountdown(startedAt));
                break;
            case 2:
                countdown = getString(R.string.remain_time_description,
                        ActivityTimeHelper.getInstance().formatCountdown(endedAt));
                break;
            case 0:
                countdown = getString(R.string.activity_finish_description);
                break;
        }
        if (TextUtils.isEmpty(countdown)) {
            detailInfoView.setCountdownVisibility(View.GONE);
        } else {
            // The last argument is true only for status 2.
            detailInfoView.setCountdown(0, countdown, activityStatus == 2);
        }
    }

    /**
     * Reads itemInfo without a null check; every caller returns early before this when itemInfo is
     * null.
     */
    private int getActivityStatus() {
        return ActivityTimeHelper.getInstance().getStatus(
                itemInfo.getActivityStartedAt(),
                itemInfo.getActivityEndedAt()
        );
    }


    /**
     * Starts the impression event that onStop ends, so the pair brackets each visible period of
     * the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        BiEventBuilder.begin(this, "sku_impression")
                .setSkuId(productId)
                .setSkuType("by_cytavel")
                .setSkuSource("shop");
    }

    /**
     * Restarts the countdown loop that onStop removed, and re-reads the cart count, which other
     * screens may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (shareManager != null) {
            shareManager.onHostRestart();
        }
        handler.post(this);
        loadCartCount();
    }

    /**
     * Removing the tick first stops countdown updates while the screen is not visible.
     */
    @Override
    public void onStop() {
        handler.removeCallbacks(this);
        BiEventBuilder.end(this, "sku_impression");
        super.onStop();
    }

    /**
     * Presses within 500ms of the last guarded click are dropped. While the SKU picker is visible,
     * back closes the picker instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (ClickGuard.isFastClick(500)) {
            return;
        }
        if (skuPicker != null && skuPicker.getVisibility() == View.VISIBLE) {//弹框展示时，back键操作
            skuPicker.dismiss(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The web view is passed to ProductPageTracker with the online rules and script before it is
     * removed from its container and destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ProductPageTracker.track(detailWebView, AppConfig.getPageTrackerRules(), AppConfig.getPageTrackerScript());
        if (detailWebView != null) {
            webContainer.removeView(detailWebView);
            detailWebView.destroy();
        }
    }


    @Override
    public String getPageName() {
        return "flash_sales_gift";
    }


    /**
     * Does nothing unless the layout listener saw the keyboard open; it uses the picker's window
     * token to close it.
     */
    private void hideKeyboardIfVisible() {
        if (keyboardVisible) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(skuPicker.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Also receives clicks from the action bar's first right icon, which is the shop cart view;
     * opening the cart is guarded against repeats within 500ms.
     */
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.to_top_btn:
                // Scrolls the content back to the top, which in turn hides this button through
                // onScrollChanged.
                scrollContent.setScrollTop(0);
                break;
            case R.id.shop_cart_icon:
                if (!ClickGuard.isFastClick(500)) {
                    Router.pageLocal(this, "com.cytavel.evvivio.module.shop.activity.ShoppingCartActivity", true);
                }
                break;
            case R.id.style_text:
                // Tapping the style text opens the picker through the same path as the style
                // chooser action.
                onBuyClicked();
                break;
            default:
        }
    }

    /**
     * Logged-out users are sent to login without a request code, so the picker does not reopen by
     * itself after login. Logged-in users get the picker with type 2, or 4 when isPuyin is true.
     */
    private void onBuyClicked() {
        if (itemInfo == null) {
            return;
        }

        LocalConfig manager = LocalConfig.getInstance(this);

        if (manager.getUser() == null) {
            Router.login(getHostActivity());
        } else {
            if (specsInfo == null) {
                return;
            }
            skuPicker.bindSpecsInfo(specsInfo, isShowStock(itemInfo.getShow_stock()));
            // The current activity status is passed along so the picker can reflect it.
            skuPicker.setCurrentType(resolveVipType(2));
            skuPicker.setOnActionListener(new SkuActionListener());
            skuPicker.setItemStatus(itemInfo, getActivityStatus());
            skuPicker.show(true);
        }
    }


    /**
     * Does nothing until a product has been loaded.
     */
    @Override
    public void onShare() {
        if (itemInfo != null) {
            shareProduct();
        }
    }

    /**
     * Logged-in users toggle the favorite through DiscountFormatter. When the state changes, an
     * EventMessage(5) is posted on the default EventBus and the bottom bar is updated.
     */
    @Override
    public void onFavorite() {
        if (itemInfo == null) {
            return;
        }

        LocalConfig manager = LocalConfig.getInstance(getHostActivity());

        if (manager.getUser() != null) {
            DiscountFormatter.addFavorite(getHostActivity(), itemInfo, "gift_post_view", new MallProDetailBottomBar.FavStateListener() {
                @Override
                public void onFavStateChanged(boolean isFavorite) {
                    EventBus.getDefault().post(new EventMessage(5));
                    bottomBar.setFavorite(isFavorite);
                }
            });
        } else {
            Router.login(getHostActivity());
        }
    }

    /**
     * Logged-out users go to login with request code 32525, which onActivityResult matches to
     * reopen the picker. Logged-in users get the picker with type 1, or 3 when isPuyin is true.
     */
    @Override
    public void onAddToCart() {
        if (itemInfo == null) {
            return;
        }

        LocalConfig manager = LocalConfig.getInstance(this);
        if (manager.getUser() == null) {
            Router.loginForResult(getHostActivity(), 32525);
        } else {
            if (specsInfo == null) {
                return;
            }
            skuPicker.bindSpecsInfo(specsInfo, isShowStock(itemInfo.getShow_stock()));
            skuPicker.setCurrentType(resolveBuyType(1));
            skuPicker.setOnActionListener(new SkuActionListener());
            skuPicker.setItemStatus(itemInfo, getActivityStatus());
            skuPicker.show(true);
        }
    }

    /**
     * Analytics and click tracking are sent before the login check, so logged-out taps are tracked
     * too. Login uses request code 16262, and the picker opens with type 0, or 3 when isPuyin is
     * true.
     */
    @Override
    public void onBuy() {
        if (itemInfo == null) {
            return;
        }

        AnalysisTracker.getInstance(this).track("flash_sale_gift", "buy", 0);
        ClickTracker.with(this)
                .setType("cytavel")
                .setItemId(itemInfo.getId())
                .send();
        LocalConfig manager = LocalConfig.getInstance(this);
        if (manager.getUser() == null) {
            Router.loginForResult(getHostActivity(), 16262);
        } else {
            if (specsInfo == null) {
                return;
            }
            skuPicker.bindSpecsInfo(specsInfo, isShowStock(itemInfo.getShow_stock()));
            skuPicker.setCurrentType(resolveBuyType(0));
            skuPicker.setOnActionListener(new SkuActionListener());
            skuPicker.setItemStatus(itemInfo, getActivityStatus());
            skuPicker.show(true);
            // Reports the resolved SKU only when isPuyin is true and the picker can map the
            // current specs to a SKU. The reopen path in onActivityResult skips this report.
            if (itemInfo.isPuyin() && skuPicker.getSKUBySpecs() != null) {
                DiscountFormatter.reportSku(this, skuPicker.getSKUBySpecs());
            }
        }
    }

    /**
     * A new instance is set each time the picker is shown, so callbacks always reach the current
     * activity state.
     */
    class SkuActionListener implements SkuSelectPicker.OnActionListener {

        /**
         * A failed order reloads the product detail, which rebinds every view and the picker's
         * specs.
         */
        @Override
        public void onOrderFailed() {
            requestProductDetail();
        }

        /**
         * Only picker types 1 and 2 that closed with dismissByJustPresent start the cart refresh
         * and fly-to-cart animation. Types 0, 3 and 4 produce no action here.
         */
        @Override
        public void onPurchaseSuccess(int type, boolean dismissByJustPresent, final Bundle skuInfo) {
            if (skuPicker.getCurrentType() == 1
                    || skuPicker.getCurrentType() == 2) {
                if (dismissByJustPresent) {
                    getProgressDialog().show();
                    fetchCart(new CartRequestCallback() {
                        @Override
                        public void onNext(CartApiObject<Cart> cartApiObject) {
                            handleResult(cartApiObject);
                        }

                        public void handleResult(CartApiObject<Cart> cartApiObject) {
                            // The dialog is hidden before the null checks, so an empty cart
                            // response still clears it.
                            getProgressDialog().hide();
                            if (cartApiObject == null
                                    || cartApiObject.getData() == null
                                    || cartApiObject.getData().getCart_items() == null) {
                                return;
                            }
                            // The banner's current image is passed to the animation alongside the
                            // SKU image from skuInfo, which is null when skuInfo is absent.
                            String skuImageUrl = itemInfo.getImageUrls().get(bannerPager.getCurrentItem());

                            if (skuInfo != null) {
                                CartAnimator.play(animationImage, shopCartIcon,
                                        DiscountFormatter.countCartItems(cartApiObject.getData().getCart_items()),
                                        skuInfo.getString("sku_image_url"), skuImageUrl);
                            } else {
                                CartAnimator.play(animationImage, shopCartIcon,
                                        DiscountFormatter.countCartItems(cartApiObject.getData().getCart_items()),
                                        null, skuImageUrl);
                            }

                        }

                        @Override
                        public void onFailure(int errorCode, int sse, String errorMessage) {
                            // This override replaces the base callback's log-only failure handling
                            // with a toast and hides the dialog shown before the request.
                            ToastUtil.show(ProductDetailActivity.this, "添加失败~");
                            getProgressDialog().hide();
                        }
                    });
                }
            }
        }


        @Override
        public void onDismissStart() {
            hideKeyboardIfVisible();
        }

    }

    /**
     * Returns 3 for isPuyin items and the passed type otherwise; onBuy passes 0 and the
     * add-to-cart paths pass 1.
     */
    private int resolveBuyType(int type) {
        return itemInfo != null && itemInfo.isPuyin() ? 3 : type;
    }

    /**
     * Like resolveBuyType but returns 4 for isPuyin items; only the style chooser path uses it.
     */
    private int resolveVipType(int type) {
        return itemInfo != null && itemInfo.isPuyin() ? 4 : type;
    }

    /**
     * Reopens the picker after a login that returned result code 2000, using the same type as the
     * direct path for each request code: 16262 for buy now, 32525 for add to cart. Because
     * specsInfo is not saved, a restored activity returns here without showing the picker until
     * the detail has been reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // buy now
        if (requestCode == 16262
                && resultCode == 2000) {
            if (specsInfo == null) {
                return;
            }
            skuPicker.bindSpecsInfo(specsInfo, isShowStock(itemInfo.getShow_stock()));
            skuPicker.setCurrentType(resolveBuyType(0));
            skuPicker.setOnActionListener(new SkuActionListener());
            skuPicker.setItemStatus(itemInfo, getActivityStatus());
            skuPicker.show(true);
        }

        // add cart
        if (requestCode == 32525
                && resultCode == 2000) {
            if (specsInfo == null) {
                return;
            }
            skuPicker.bindSpecsInfo(specsInfo, isShowStock(itemInfo.getShow_stock()));
            skuPicker.setCurrentType(resolveBuyType(1));
            skuPicker.setOnActionListener(new SkuActionListener());
            skuPicker.setItemStatus(itemInfo, getActivityStatus());
            skuPicker.show(true);
        }
    }

    /**
     * Only the id and the item are saved; parseArguments requires both to restore, and specsInfo
     * is rebuilt only by bindProduct.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_PRODUCT_ID, productId);
        outState.putParcelable(KEY_PRODUCT, itemInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shared base for cart requests: subclasses supply onNext, and failures only log unless
     * overridden, as the add-to-cart callback does.
     */
    public abstract class CartRequestCallback extends RxSubscriber<CartApiObject<Cart>> {

        @Override
        public void onFailure(int errorCode, int sse, String errorMessage) {
            Logger.error("getCartInfoRequest ============ failure call : " + errorMessage);
        }

    }

}
