/*
 * Shows one shop item, picked by the item_id query parameter of the launching URI, with its banner
 * images, prices, discount, sale counters, countdown and HTML detail body, and lets the user buy
 * it, add it to the cart or share it. onCreate reads the id, then loadItemDetail fetches the item,
 * and bindItem stores it in itemInfo and selectedSku, which every later click, price and countdown
 * step reads. The activity is its own Runnable: updateStatus posts it while an activity has not
 * started or is counting down, and run reposts itself each second until the state leaves those
 * two. onStop cancels the tick and onRestart posts it again. Buy and add-to-cart taps send a
 * signed-out user to login, and onActivityResult reopens the SKU picker when that screen returns.
 */
package com.cytavel.evvivio.activity.shop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RetrofitSubscriber;
import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.RetrofitBaseActivity;
import com.cytavel.evvivio.analytics.bi.BiTracker;
import com.cytavel.evvivio.analytics.bi.EventMetaData;
import com.cytavel.evvivio.analytics.bi.EventMetaDataSetter;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.bean.shop.PriceInfo;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.bean.shop.ShopItem;
import com.cytavel.evvivio.bean.shopcart.Cart;
import com.cytavel.evvivio.bean.shopcart.CartApiObject;
import com.cytavel.evvivio.config.UserSession;
import com.cytavel.evvivio.module.function.webview.client.ContextWebViewClient;
import com.cytavel.evvivio.netservice.ApiClient;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.shop.sku.SkuData;
import com.cytavel.evvivio.shop.sku.SkuDataFactory;
import com.cytavel.evvivio.util.ClickEventBuilder;
import com.cytavel.evvivio.util.ClickThrottle;
import com.cytavel.evvivio.util.DateUtil;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.util.LogUtil;
import com.cytavel.evvivio.util.PreferenceUtil;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.config.local.UserAgentConfig;
import com.cytavel.evvivio.util.ViewClickBinder;
import com.cytavel.evvivio.view.NetImageView;
import com.cytavel.evvivio.view.ObservableScrollView;
import com.cytavel.evvivio.view.YaActionBar;
import com.cytavel.evvivio.view.scroll.ScrollObserver;
import com.cytavel.evvivio.view.shop.ShopCartIconView;
import com.cytavel.evvivio.view.shop.ShopSellInfoView;
import com.cytavel.evvivio.view.shop.SkuSelectPicker;
import com.cytavel.evvivio.view.viewpager.CirclePageIndicator;
import com.cytavel.evvivio.view.viewpager.LoopViewPager;

import java.util.List;

/**
 * Implements Runnable so the handler can repost this same instance as a once-per-second countdown
 * tick; removeCallbacks(this) therefore drops every pending tick at once.
 */
public class ProductDetailActivity extends RetrofitBaseActivity
        implements View.OnClickListener, BaseActivity.LoadingListener, EventMetaDataSetter, ContextWebViewClient.Listener, ScrollObserver.OnScrollChangedListener, Runnable {
    /**
     * Raw id from the launching URI; also reported as the SKU id in impression and share events.
     */
    private String itemId;

    private TextView titleView;
    private TextView discountPriceView;
    private TextView discountView;
    private TextView originPriceView;
    private ShopSellInfoView sellInfoView;
    private ShopSellInfoView underSellInfoView;
    private TextView remainTimeView;
    private TextView descriptionView;
    private View footer;
    private TextView purchaseButton;
    private TextView addToCartView;
    private SkuSelectPicker skuPicker;
    /**
     * Built from itemInfo in bindItem, so a non-null value also means itemInfo is loaded; click
     * paths check only this field before reading itemInfo.
     */
    private SkuData selectedSku;
    private WebView webView;
    private LoopViewPager banner;
    private CirclePageIndicator bannerIndicator;
    /**
     * Hidden image that flies from the page to the cart icon after a successful add-to-cart.
     */
    private NetImageView animationImage;
    ShopCartIconView cartIcon;

    /**
     * Bound to the looper of the thread that constructs the activity, so countdown ticks run on
     * that thread.
     */
    private Handler handler;
    private BannerAdapter bannerAdapter;
    private ShareHelper shareHelper;
    /**
     * Null until the first detail response arrives; run() returns early while it is null.
     */
    private ItemInfo itemInfo;

    public ProductDetailActivity() {
        this.handler = new Handler();
        this.shareHelper = new ShareHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // The title starts fully transparent; onScrollChanged fades it in together with the bar
        // background.
        getYaActionBar().setTitle("单品详情");
        getYaActionBar().setTitleTextAlpha(0);
        // A null URI, a missing parameter or an empty id closes the screen before any view or
        // request is set up.
        if (!parseItemId(getIntent().getData())) {
            finish();
            return;
        }

        setLoadingText(R.string.dialog_note_loading_product);
        ViewClickBinder.from(this).setOnClickListener(this);
        setLoadingText(R.string.dialog_note_loading_data);

        // Views must be bound before loadItemDetail, because its response writes straight into
        // them.
        initViews();
        showLoading();
        setLoadingListener(this);
        loadItemDetail();
        refreshCartCount();
    }

    /**
     * Stores the id as a side effect and reports whether it is usable; a null URI throws inside
     * getQueryParameter, which is caught and returns false just like an empty id.
     */
    private boolean parseItemId(Uri uri) {
        try {
            itemId = uri.getQueryParameter("item_id");
            return !TextUtils.isEmpty(itemId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the countdown that onStop cancelled; run() decides for itself whether to keep
        // ticking, and the badge is refreshed because the cart may have changed on another screen.
        handler.post(this);
        refreshCartCount();
    }

    /**
     * The badge shows the number of entries in the returned cart item list; a null response or
     * null data leaves it unchanged, and failures only reach the logging in CartRequestCallback.
     */
    private void refreshCartCount() {
        requestCart(new CartRequestCallback() {

            @Override
            public void onNext(CartApiObject<Cart> p) {
                if (p == null || p.getData() == null)
                    return;
                cartIcon.setCount(p.getData().getCart_items().size());
            }
        });
    }

    @Override
    public void onCreateMenu(LinearLayout menu) {
        View.inflate(this, R.layout.menu_shop_product, menu);
        menu.findViewById(R.id.action_share).setOnClickListener(this);
        cartIcon = (ShopCartIconView) menu.findViewById(R.id.shop_cart_icon);
        cartIcon.setOnClickListener(this);
        // The icon is shown only while the stored HideShopCart value is empty, the same check
        // setBuyButtonState applies to the add-to-cart button.
        cartIcon.setVisibility(TextUtils.isEmpty(PreferenceUtil.getValue(this, "HideShopCart")) ? View.VISIBLE : View.GONE);
        // Requested again here because cartIcon is only assigned once this menu is inflated.
        refreshCartCount();
    }

    private void initViews() {
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scroll_content);
        scrollView.setOnScrollChangedListener(this);
        titleView = (TextView) findViewById(R.id.item_title);
        discountPriceView = (TextView) findViewById(R.id.price_discount);
        discountView = (TextView) findViewById(R.id.discount);
        originPriceView = (TextView) findViewById(R.id.price_origin);
        // ORs the strike-through flag into the existing paint flags, so the original price is
        // crossed out without dropping other flags.
        originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        sellInfoView = (ShopSellInfoView) findViewById(R.id.shop_sell_info_view);
        underSellInfoView = (ShopSellInfoView) findViewById(R.id.under_shop_sell_info_view);
        remainTimeView = (TextView) findViewById(R.id.remain_time);
        descriptionView = (TextView) findViewById(R.id.description);

        footer = findViewById(R.id.footer);
        addToCartView = (TextView) footer.findViewById(R.id.purchase_add_to_cart);
        addToCartView.setOnClickListener(this);
        purchaseButton = (TextView) footer.findViewById(R.id.purchase_button);

        skuPicker = (SkuSelectPicker) findViewById(R.id.sku_select_picker);

        webView = (WebView) findViewById(R.id.web);
        initWebView();

        banner = (LoopViewPager) findViewById(R.id.banner);
        bannerIndicator = (CirclePageIndicator) findViewById(R.id.banner_indicator);

        animationImage = (NetImageView) findViewById(R.id.iv_animation);
    }

    private void initWebView() {
        // Sets the app user agent and enables JavaScript before the client is attached; the client
        // reports back to this activity through its Listener interface.
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(UserAgentConfig.UA);
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // transparent background
        webView.setBackgroundColor(0);
        ContextWebViewClient client = new ContextWebViewClient(this);
        client.setListener(this);
        webView.setWebViewClient(client);
    }

    private void setBottomButtonsVisible(boolean isShowCart, boolean isShowBuy) {
        // The footer becomes visible on the first call; until then it keeps its layout visibility.
        footer.setVisibility(View.VISIBLE);
        addToCartView.setVisibility(isShowCart ? View.VISIBLE : View.GONE);
        purchaseButton.setVisibility(isShowBuy ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickThrottle reports as too fast for a 500 ms window are ignored; this covers
        // every case below, including share and the cart icon.
        if (ClickThrottle.isFastClick(500L))
            return;
        User user = UserSession.getInstance(this).getUser();
        switch (view.getId()) {
            case R.id.purchase_add_to_cart:
                if (user == null) {
                    // Signed-out user: opens login with this request code, and onActivityResult
                    // reopens the picker in add-to-cart mode when login returns result code 2000.
                    Router.loginForResult(getActivity(), 32527);
                } else {
                    // Nothing happens until the detail has loaded; stock display in the picker
                    // follows show_stock being exactly 1.
                    if (selectedSku != null) {
                        skuPicker.setSkuData(selectedSku, isShowStock(itemInfo.getShow_stock()));
                        // type 1: add to cart
                        skuPicker.setCurrentType(1);
                        skuPicker.setOnActionListener(new SkuAddToCartListener());
                        skuPicker.show(true);
                    }
                }
                break;
            case R.id.purchase_button:
                // Analytics are sent before the login check, so a signed-out tap is still counted.
                // This case is reached only while setBuyButtonState has attached the listener,
                // which happens after itemInfo is bound.
                getEventTracker(this).onEvent("flash_sale_gift", "buy", 0);
                ClickEventBuilder.from(this).setSource("examplestore").setItemId(itemInfo.getId()).send();
                if (user == null) {
                    // Request code matched in onActivityResult to reopen the picker in buy mode.
                    Router.loginForResult(getActivity(), 16263);
                } else {
                    if (selectedSku != null) {
                        skuPicker.setSkuData(selectedSku, isShowStock(itemInfo.getShow_stock()));
                        // type 0: buy now
                        skuPicker.setCurrentType(0);
                        skuPicker.setOnActionListener(new SkuBuyListener());
                        skuPicker.show(true);
                    }
                }
                break;
            case R.id.action_share:
                shareItem();
                break;
            case R.id.shop_cart_icon:
                Router.pageLocal(this, "com.cytavel.evvivio.ShoppingCartActivity", true);
                break;
        }
    }

    private void requestCart(CartRequestCallback callBack) {
        // Subscribes the given callback to the cart service; callers supply onNext and may
        // override onFailure.
        ApiClient.getCartService(this).getCart().subscribe(callBack);
    }

    @Override
    public void trackPostView() {
        UserSession.getInstance(this).record("gift_post_view");
    }

    @Override
    public void onScrollChanged(int l, int t) {
        int max = t;
        if (t > YaActionBar.fadeRange + YaActionBar.fadeStart)
            max = YaActionBar.fadeRange + YaActionBar.fadeStart;
        int alpha = Math.max(0, max - YaActionBar.fadeStart) * 255 / YaActionBar.fadeRange;
        getYaActionBar().setBackgroundAlpha(alpha);
        getYaActionBar().setTitleTextAlpha(alpha);
    }

    private void playAddToCartAnimation(final ImageView iv, final int totalCount, String skuImageUrl) {
        // Uses the SKU image chosen in the picker, or the banner page currently shown when the SKU
        // has none.
        String imageUrl = TextUtils.isEmpty(skuImageUrl) ? itemInfo.getImageUrls().get(banner.getCurrentItem()) : skuImageUrl;
        animationImage.setImageUrl(imageUrl);

        // One evaluator drives both scale axes, so the grow phase overshoots to 1.4 before
        // settling at full size.
        PriceEvaluator scaleEvaluator = new PriceEvaluator();
        // 设置缩放的 X
        AnimatorSet smallToBig = new AnimatorSet();
        ObjectAnimator xScaleAnimator = ObjectAnimator.ofFloat(iv, "scaleX", .1f, 1f);
        xScaleAnimator.setEvaluator(scaleEvaluator);
        // 设置缩放的 Y
        ObjectAnimator yScaleAnimator = ObjectAnimator.ofFloat(iv, "scaleY", .1f, 1f);
        yScaleAnimator.setEvaluator(scaleEvaluator);
        smallToBig.setDuration(400);
        smallToBig.playTogether(xScaleAnimator, yScaleAnimator);

        // 设置旋转
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(iv, "rotation", 0f, 180f);
        // 设置x 轴缩小
        ObjectAnimator xSmallAnimator = ObjectAnimator.ofFloat(iv, "scaleX", 1f, .1f);
        // 设置y 轴缩小
        ObjectAnimator ySmallAnimator = ObjectAnimator.ofFloat(iv, "scaleY", 1f, .1f);

        // The target comes from the cart icon's on-screen bounds, taken as offsets from the screen
        // centre plus 20 dp. For a screen width of 1080, an icon left edge of 960 and 20 dp = 60
        // px, this gives 960 - 540 + 60 = 480 px to the right.
        Rect cartRect = new Rect();
        cartIcon.getGlobalVisibleRect(cartRect);
        // 最终导航项距离中心位置
        float navEndXPosition = cartRect.left - DensityUtil.screenWidth / 2 + DensityUtil.dp2px(20);
        ObjectAnimator toEndXAnimator = ObjectAnimator.ofFloat(iv, "translationX", 0, navEndXPosition);
        float navEndYPosition = -DensityUtil.screenHeight / 2 + cartRect.top + DensityUtil.dp2px(20);
        ObjectAnimator toEndYAnimator = ObjectAnimator.ofFloat(iv, "translationY", 0, navEndYPosition);
        // The curve 1 - (1 - x)^3 moves fast at first and slows near the end, covering 87.5% at x
        // = 0.5. X keeps the default interpolator, so the path bends instead of running straight.
        toEndYAnimator.setInterpolator(new DecelerateInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return 1f - (1f - input) * (1f - input) * (1f - input);
            }
        });

        AnimatorSet toNavAnimator = new AnimatorSet();
        // Shrink, spin and flight run together, chained after the grow set and a 200 ms delay;
        // starting toNavAnimator therefore also starts the grow phase.
        toNavAnimator.play(rotateAnimator)
                .with(xSmallAnimator)
                .with(ySmallAnimator)
                .with(toEndXAnimator)
                .with(toEndYAnimator).after(200).after(smallToBig);
        toNavAnimator.setDuration(400);
        toNavAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is switched on when the whole set starts, which is the start of the
                // grow phase.
                iv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancel only undoes translation; the framework still calls onAnimationEnd after a
                // cancel, which hides the image and resets rotation.
                iv.setTranslationX(0);
                iv.setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iv.setVisibility(View.GONE);
                iv.setRotation(0f);
                iv.setTranslationX(0);
                iv.setTranslationY(0);
                // The badge changes only when the image lands, using the count from the cart
                // request that started the animation.
                cartIcon.setCount(totalCount);
            }
        });
        toNavAnimator.start();
    }

    private void showLoading() {
        getLoadingDialog().show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The impression opened here is closed in onStop, so each visible period is one event.
        BiTracker.beginEvent(this, "sku_impression").setSkuId(itemId).setSkuSource("shop");
    }

    class SkuAddToCartListener implements SkuSelectPicker.OnActionListener {

        @Override
        public void onSkuRefresh() {
            // The whole item is reloaded, and bindItem pushes the fresh SKU data back into the
            // picker.
            loadItemDetail();
        }

        @Override
        public void onSkuConfirm(boolean success, final Bundle skuInfo) {
            // A false success does nothing; on success the cart is fetched again only to learn the
            // new entry count for the badge animation.
            if (success) {
                getLoadingDialog().show();
                requestCart(new CartRequestCallback() {

                    @Override
                    public void onNext(CartApiObject<Cart> p) {
                        // The dialog is hidden before the null checks, so it never stays up on an
                        // empty response.
                        getLoadingDialog().hide();
                        if (p == null || p.getData() == null || p.getData().getCart_items() == null) {
                            return;
                        }
                        if (skuInfo != null) {
                            playAddToCartAnimation(animationImage, p.getData().getCart_items().size(), skuInfo.getString("sku_image_url"));
                        } else {
                            playAddToCartAnimation(animationImage, p.getData().getCart_items().size(), null);
                        }
                    }

                    @Override
                    public void onFailure(int arg0, int arg1, String arg2) {
                        ToastUtil.show(ProductDetailActivity.this, "添加失败~");
                        getLoadingDialog().hide();
                    }
                });
            }
        }

    }

    class SkuBuyListener implements SkuSelectPicker.OnActionListener {

        @Override
        public void onSkuRefresh() {
            // In buy mode a refresh request from the picker also reloads the whole item.
            loadItemDetail();
        }

        @Override
        public void onSkuConfirm(boolean success, Bundle skuInfo) {
        }

    }

    /**
     * Piecewise curve that ignores the start and end values: 2.6f + 0.1 up to the midpoint (0.1 to
     * 1.4), then 1.4 - 0.6f until three quarters (about 1.1 down to 0.95), then 1.
     */
    class PriceEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            if (fraction <= 0.5f) {
                return 2.6f * fraction + 0.1f;
            } else if (fraction > 0.5f && fraction < 0.75f) {
                return 1.4f - 0.6 * fraction;
            } else {
                return 1;
            }
        }
    }

    private void loadItemDetail() {
        // Fetches the item by itemId; on success bindItem fills the page before the loading dialog
        // closes, and a failure leaves any earlier content in place.
        ApiClient.getShopService(this).getItem(itemId).subscribe(new RetrofitSubscriber<BaseResult<ShopItem>>() {
            // On failure the message is logged, the loading dialog is dismissed and a toast is
            // shown.
            @Override
            protected void onFailure(int i, int j, String msg) {
                LogUtil.debug(msg);
                getLoadingDialog().dismiss();
                ToastUtil.show(ProductDetailActivity.this, "加载失败~");
            }

            @Override
            public void onNext(BaseResult<ShopItem> p) {
                ShopItem item = p.getData();
                bindItem(item);
                getLoadingDialog().dismiss();
            }
        });
    }

    private void bindItem(ShopItem item) {
        // Both fields are set first, since the picker, banner adapter, countdown and price code
        // all read them.
        itemInfo = item.getItem();
        selectedSku = SkuDataFactory.getInstance(this).create(itemInfo);
        if (skuPicker != null)
            skuPicker.setSkuData(selectedSku, isShowStock(itemInfo.getShow_stock()));
        // The server time is in seconds; a value of 0 falls back to the device clock divided by
        // 1000, so both sources share that unit.
        long truthServerTimeStamp = item.getServerTime();
        if (truthServerTimeStamp == 0) {
            truthServerTimeStamp = System.currentTimeMillis() / 1000;
        }
        DateUtil.getInstance().setServerTime(truthServerTimeStamp);

        titleView.setText(itemInfo.getTitle());
        descriptionView.setText(itemInfo.getShareText());
        // The adapter is created once; later reloads, such as a refresh from the picker, only
        // notify it, because it reads image URLs straight from itemInfo.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter();
            banner.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(banner);
        } else {
            bannerAdapter.notifyDataSetChanged();
        }
        updateStatus(itemInfo);

        // Inline style prepended to the server HTML: it sets paragraph and heading sizes and
        // stretches images to the WebView width.
        String css = "<style type=\"text/css\">"
                + "p { font-size: 14px; }"
                + " h2 { font-size: 18px; }"
                + " img { width: 100% }"
                + "</style>";

        String html = css + itemInfo.getDetailHtml();

        // Night mode tags only the first literal <body> tag with the night class; HTML without
        // that exact tag stays unchanged.
        if (isNightMode()) {
            html = html.replaceFirst("<body>", "<body class=\"night\">");
        }
        // A null base URL is used, and the UTF-8 argument matches the default encoding set in
        // initWebView.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private void updateStatus(ItemInfo item) {
        // status 0: on sale, other: taken off
        if (item.getStatus() == 1) {
            remainTimeView.setVisibility(View.GONE);
        }

        // state 0: ended, 1: running without countdown, 2: counting down to the end, 3: not started
        int state = DateUtil.getInstance()
                .getState(item.getActivityStartedAt(), item.getActivityEndedAt());

        // Ended and running states are drawn once here. Not-started and counting-down states hand
        // over to run(), which redraws the button and text on each tick.
        switch (state) {
            case 0:
                updateBuyButton(itemInfo, state);
                String desp = getCountdownText(state, itemInfo.getActivityStartedAt(), itemInfo.getActivityEndedAt());
                remainTimeView.setText(desp);
                remainTimeView.setVisibility(TextUtils.isEmpty(desp) ? View.GONE : View.VISIBLE);
                break;
            case 1:
                remainTimeView.setVisibility(View.GONE);
                updateBuyButton(itemInfo, state);
                break;
            case 3:
            case 2:
                // Pending ticks are removed first, so a reload cannot start a second, parallel
                // once-per-second loop.
                handler.removeCallbacks(this);
                handler.post(this);
                break;
        }
        // Prices are drawn for every state, and run() redraws them on each tick.
        updatePrices(item, state);
    }

    private void updateBuyButton(ItemInfo itemInfo, int state) {
        // Order decides the label: timing states 3 and 0 win over stock. After that an on-sale
        // item (status 0) with positive stock is buyable, an on-sale item with zero or negative
        // stock is sold out, and any other status is out of stock. For example, status 0, stock 5
        // and state 2 gives a clickable buy-immediately button.
        if (state == 3) {
            setBuyButton(false, getResources().getString(R.string.not_begin));
        } else if (state == 0) {
            setBuyButton(false, getResources().getString(R.string.expired));
        } else if (itemInfo.getTotalStock() > 0
                && itemInfo.getStatus() == 0) {
            boolean showOrder = Boolean.parseBoolean(PreferenceUtil.getValue(ProductDetailActivity.this, "ShowGiftOrder"));
            setBuyButtonState(true, showOrder, getResources().getString(R.string.buy_immediately));
        } else if (itemInfo.getTotalStock() <= 0
                && itemInfo.getStatus() == 0) {
            setBuyButton(false, getResources().getString(R.string.sell_out));
        } else if (itemInfo.getStatus() != 0) {
            setBuyButton(false, getResources().getString(R.string.out_of_stock));
        }
    }

    private void setBuyButton(boolean canClickBuy, String text) {
        setBuyButtonState(canClickBuy, false, text);
    }

    private void setBuyButtonState(boolean canClickBuy, boolean needConfirm, String text) {
        // Add-to-cart appears only for a buyable item whose HideShopCart value is empty. The buy
        // button itself is always shown: red with this listener when buyable, grey and with no
        // listener otherwise.
        setBottomButtonsVisible(canClickBuy && TextUtils.isEmpty(PreferenceUtil.getValue(ProductDetailActivity.this, "HideShopCart")), true);
        if (canClickBuy) {
            purchaseButton.setBackgroundResource(R.drawable.red_corner_half_bg);
            purchaseButton.setOnClickListener(this);
        } else {
            purchaseButton.setBackgroundResource(R.drawable.gray_corner_half_bg);
            purchaseButton.setOnClickListener(null);
        }
        purchaseButton.setText(text);
    }

    private void shareItem() {
        // The share payload takes the loaded item's title, cover image, share text and share URL;
        // the platforms come from the helper.
        ShareBean shareBean = new ShareBean(
                itemInfo.getTitle(),
                itemInfo.getCoverImageUrl(),
                itemInfo.getShareText(),
                itemInfo.getShareUrl());
        shareHelper.share(shareBean, shareHelper.getPlatforms(), null);
        BiTracker.event(this, "share_sku").setSkuSource("shop").setSkuId(itemId).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2000 with a loaded SKU reopens the picker, with the same setup as
        // onClick: add-to-cart mode for 32527 and buy mode for 16263.
        if (requestCode == 32527 && resultCode == 2000 && selectedSku != null) {
            skuPicker.setSkuData(selectedSku, isShowStock(itemInfo.getShow_stock()));
            skuPicker.setCurrentType(1);
            skuPicker.setOnActionListener(new SkuAddToCartListener());
            skuPicker.show(true);
        }
        if (requestCode == 16263 && resultCode == 2000
                && selectedSku != null) {
            skuPicker.setSkuData(selectedSku, isShowStock(itemInfo.getShow_stock()));
            skuPicker.setCurrentType(0);
            skuPicker.setOnActionListener(new SkuBuyListener());
            skuPicker.show(true);
        }
    }

    private boolean isShowStock(int stock) {
        // Only the value 1 turns stock display on; any other value hides it.
        return stock == 1;
    }

    @Override
    public void run() {
        if (itemInfo == null)
            return;
        // The state is recomputed on each tick, so the button, prices and text switch as soon as
        // the start or end time passes. Once the state leaves 3 and 2, no new tick is posted and
        // the loop stops.
        int state = DateUtil.getInstance().getState(itemInfo.getActivityStartedAt(), itemInfo.getActivityEndedAt());
        updateBuyButton(itemInfo, state);
        updatePrices(itemInfo, state);
        String desp = formatRemainTime(itemInfo.getActivityStartedAt(), itemInfo.getActivityEndedAt());
        remainTimeView.setVisibility(TextUtils.isEmpty(desp) ? View.GONE : View.VISIBLE);
        remainTimeView.setText(desp);
        // keep ticking while a countdown is shown
        if (state == 3 || state == 2) {
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // When a login happens, the share helper is told its host restarted.
        if (isLogin && shareHelper != null)
            shareHelper.onHostRestart();
    }

    @Override
    public void onStop() {
        // Ticks are cancelled while the activity is stopped; onRestart posts one again.
        handler.removeCallbacks(this);
        BiTracker.endEvent(this, "sku_impression");
        super.onStop();
    }

    public String formatRemainTime(long beginTime, long endTime) {
        // Derives the state from the two times, then builds the same text that updateStatus shows
        // for the ended case.
        int state = DateUtil.getInstance().getState(beginTime, endTime);
        return getCountdownText(state, beginTime, endTime);
    }

    public String getCountdownText(int state, long beginTime, long endTime) {
        // State 0 gives the finished text and 1 an empty string, which hides the line. State 3
        // formats the time left until the begin time and state 2 the time left until the end time;
        // any other state returns an empty string.
        String desp = "";
        switch (state) {
            case 0:
                desp = getString(R.string.activity_finish_description);
                break;
            case 1:
                desp = "";
                break;
            case 3:
                desp = getString(R.string.begin_time_left_description, DateUtil.getInstance().formatDuration(beginTime));
                break;
            case 2:
                desp = getString(R.string.remain_time_description, DateUtil.getInstance().formatDuration(endTime));
                break;
        }
        return desp;
    }

    @Override
    public void onBackPressed() {
        if (ClickThrottle.isFastClick(500L))
            return;
        // A visible SKU picker is closed first; back leaves the page only when no picker is shown.
        if (skuPicker != null && skuPicker.getVisibility() == View.VISIBLE) {
            skuPicker.dismiss(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageName() {
        return "flash_sales_gift";
    }

    /**
     * Base for cart requests: failures are only logged, so a badge refresh fails silently, and
     * subclasses supply onNext.
     */
    public abstract class CartRequestCallback extends RetrofitSubscriber<CartApiObject<Cart>> {
        @Override
        public void onFailure(int statusCode, int errorCode, String message) {
            LogUtil.debug("getCartInfoRequest ============ failure call : " + message);
        }
    }

    /**
     * Pages are NetImageViews built per position and removed on destroy. The count and URLs come
     * from itemInfo, so the adapter must be attached only after bindItem sets it.
     */
    class BannerAdapter extends PagerAdapter {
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
        public void destroyItem(ViewGroup view, int position, Object object) {
            // A null container or page object is ignored.
            if (view == null || object == null) {
                return;
            }
            view.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Each time the pager asks for the count, touch handling and the indicator are
            // switched. With more than one image, swiping and the indicator are on; with one image
            // or none, the listener consumes every touch so the page cannot be swiped.
            if (itemInfo.getImageUrls().size() > 1) {
                banner.setOnTouchListener(null);
                bannerIndicator.setVisibility(View.VISIBLE);
            } else {
                bannerIndicator.setVisibility(View.GONE);
                // a single image must not be swiped
                banner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            }
            return itemInfo.getImageUrls().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private PriceInfo computePriceInfo(List<SKU> items) {
        // Ranges are taken over all SKUs. The discount is price over fixed price on a scale of 10:
        // price 80 with fixed price 100 gives 8.0. The list needs at least one SKU, because the
        // first one seeds every value.
        float fixPriceMax, fixPriceMin, priceMax, priceMin, discountMax, discountMin;
        fixPriceMax = fixPriceMin = Float.valueOf(items.get(0).getFixedPrice());
        priceMax = priceMin = Float.valueOf(items.get(0).getPrice());
        // A first SKU with fixed price 0 seeds the discounts with NaN, which the first valid
        // discount in the loop replaces; if no SKU has a non-zero fixed price, both stay NaN.
        discountMax = discountMin = fixPriceMin == 0 ? Float.NaN : priceMin * 10 / fixPriceMin;
        // The first SKU is visited again here, which leaves every min and max unchanged.
        for (SKU item : items) {
            float fixPrice = Float.valueOf(item.getFixedPrice());
            float price = Float.valueOf(item.getPrice());
            fixPriceMax = fixPrice > fixPriceMax ? fixPrice : fixPriceMax;
            priceMax = price > priceMax ? price : priceMax;
            fixPriceMin = fixPrice < fixPriceMin ? fixPrice : fixPriceMin;
            priceMin = price < priceMin ? price : priceMin;
            // SKUs with fixed price 0 still count toward the price ranges but are skipped for the
            // discount.
            if (fixPrice == 0)
                continue;
            // 折扣归一化处理
            float discount = 10 * price / fixPrice;
            discountMax = discount > discountMax || Float.isNaN(discountMax) ? discount : discountMax;
            discountMin = discount < discountMin || Float.isNaN(discountMin) ? discount : discountMin;
        }
        // Caps the top discount at 10, so a price above its fixed price is reported as 10; a NaN
        // value fails the comparison and stays NaN.
        discountMax = discountMax > 10 ? 10 : discountMax;
        return new PriceInfo(fixPriceMin, fixPriceMax, priceMin, priceMax, discountMin, discountMax);
    }

    private void updatePrices(ItemInfo item, int state) {
        // Not started: both sell views are hidden and both counters are off. Taken off, ended or
        // out of stock: the sold count is allowed but the remaining count is not. On sale with
        // stock: both are allowed.
        PriceInfo priceInfo = computePriceInfo(item.getSkus());
        if (state == 3) {
            sellInfoView.setVisibility(View.GONE);
            underSellInfoView.setVisibility(View.GONE);
            applyPriceInfo(priceInfo, false, false, false);
        } else if (item.getStatus() != 0
                || state == 0
                || item.getTotalStock() <= 0) {
            applyPriceInfo(priceInfo, true, true, false);
        } else if (item.getTotalStock() > 0) {
            applyPriceInfo(priceInfo, true, true, true);
        }
    }

    private void applyPriceInfo(PriceInfo priceInfo, boolean shouldToggleSellInfoView, boolean needSold, boolean needRemain) {
        // Without a discount, the upper sell view is used; with one, the discount and the
        // struck-through original price are shown and the lower sell view is used. The sold count
        // is passed only at or above the hot-sale threshold, and the stock only at or below the
        // scarcity threshold, with -1 passed otherwise. For example, a scarcity threshold of 10
        // passes a stock of 3 as 3 and a stock of 50 as -1.
        if (!priceInfo.hasDiscount()) {
            discountView.setVisibility(View.GONE);
            originPriceView.setVisibility(View.GONE);
            // When toggling is off (not started), visibility stays as updatePrices set it, but the
            // counters are still passed in.
            if (shouldToggleSellInfoView) {
                sellInfoView.setVisibility(View.VISIBLE);
                underSellInfoView.setVisibility(View.GONE);
            }
            sellInfoView.setSellInfo(itemInfo.getTotalSold() >= itemInfo.getHotSaleThreshold() ? itemInfo.getTotalSold() : -1, needSold,
                    itemInfo.getTotalStock() <= itemInfo.getScarcityThreshold() ? itemInfo.getTotalStock() : -1, needRemain);
        } else {
            discountView.setVisibility(View.VISIBLE);
            originPriceView.setVisibility(View.VISIBLE);
            discountView.setText(priceInfo.getDiscountRegion());
            originPriceView.setText(priceInfo.getFixPriceRegion(this));
            if (shouldToggleSellInfoView) {
                sellInfoView.setVisibility(View.GONE);
                underSellInfoView.setVisibility(View.VISIBLE);
            }
            underSellInfoView.setSellInfo(itemInfo.getTotalSold() >= itemInfo.getHotSaleThreshold() ? itemInfo.getTotalSold() : -1,
                    needSold,
                    itemInfo.getTotalStock() <= itemInfo.getScarcityThreshold() ? itemInfo.getTotalStock() : -1, needRemain);
        }
        // The sale price range is set in every case.
        discountPriceView.setText(priceInfo.getPriceRegion(this));
    }

    @Override
    public String getSourceTag() {
        return null;
    }

    @Override
    public void setEventMeta(EventMetaData meta) {
        // Every event from this page is tagged with this SKU type.
        meta.setSkuType("by_examplestore");
    }

    @Override
    public String getExtraTag() {
        return null;
    }
}
