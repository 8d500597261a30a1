/*
 * Shows a slide-up overlay where the user picks up to two specification options and a quantity,
 * then adds the item to the cart, buys it, or opens a custom flow. bindSpecsInfo stores the raw
 * SpecsInfo and passes it through resolveSpecsInfo, which pre-selects any row that has exactly one
 * enabled option. bindFullSpecs then fills both SkuPropertyView rows. Each row's listener asks
 * SpecsClient for the info matching the current picks and rebinds the other row or both rows.
 * Every rebind ends in getConformInfo, which rebuilds the summary text and the enabled state of
 * the buttons. The selected options, specsInfo, inStock and currentType are shared state, so
 * setCurrentType and setItemStatus should run before show, and show rebinds from the stored
 * specsInfo.
 */
package com.cytavel.evvivio.view.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.error.AssertError;
import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.bean.shop.Specs;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.module.shop.iflashbuy.loader.CartLoader;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.specs.SkuCache;
import com.cytavel.evvivio.specs.sku.SkuResolver;
import com.cytavel.evvivio.specs.client.SpecsClient;
import com.cytavel.evvivio.specs.client.SpecsInfo;
import com.cytavel.evvivio.view.ShopCountView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The picker is its own click listener, covering the close button, the three bottom buttons and
 * its own background, and it listens to both count views through onCountChanged.
 */
public class SkuSelectPicker extends FrameLayout implements View.OnClickListener, ShopCountView.OnCountChangedListener {

    /**
     * setCursorVisible moves this wrapper down 100dp while the floating count editor is shown and
     * moves it back when the editor closes.
     */
    private View skuWrapper;
    private ScrollView skuScrollView;

    /**
     * The stock text has the form summary + "&&" + count + "个". The summary itself may also
     * contain "&&" between the two chosen properties.
     */
    public interface OnStyleSelectedListener {
        /***
         * @param canBuy 是否已选好规格
         * @param stock 已选规格及数量的文本
         */
        void onStyleSelected(boolean canBuy, String stock);
    }

    /**
     * The callback is stored by dismiss and fired once, from the end of the pull-down animation,
     * and then cleared.
     */
    public interface OnDismissCallback {
        void onDismissed();
    }

    /**
     * onDismissStart is called as soon as dismiss begins, while onPurchaseSuccess runs only after
     * the close animation has ended.
     */
    public interface OnActionListener {
        /**
         *
         * @param type 按钮类型
         * @param canBuy 是否可以继续购买
         */
        void onPurchaseSuccess(int type, boolean canBuy, Bundle bundle);

        void onOrderFailed();

        void onDismissStart();
    }

    /**
     * When the pull-down animation ends, its listener hides the whole view, so dismissal never
     * sets GONE directly.
     */
    private Animation pullDownAnimation;
    private Animation pullUpAnimation;

    private View contentBody;
    private NetImageView itemImage;
    private ImageView closeButton;
    private TextView titleText;
    private TextView priceText;

    private TextView confirmButton;

    private LinearLayout cartAndBuyLayout;
    private TextView addToCartButton;
    private TextView purchaseButton;
    private View enableDivider;

    private LinearLayout specsWrapper;
    private SkuPropertyView firstSpecsView; //第一规格SKU
    private SkuPropertyView secondSpecsView;//第二规格SKU
    private ShopCountView countView;//SKU数量选择

    private ShopCountView countViewRefer;//悬浮窗数量
    /**
     * This container holds countViewRefer and is shown only while setCursorVisible(true) is in
     * effect.
     */
    private View editViewRefer;

    private TextView selectedInfoText;//SKU已选信息
    private TextView stockText;//库存数

    /**
     * A null value means nothing is chosen in that row. Both values are passed to
     * SkuResolver.findSku and SpecsClient lookups as a pair.
     */
    private Specs selectedFirstSpecs; //第一类别
    private Specs selectedSecondSpecs;//第二类别

    /**
     * This is the raw info given to bindSpecsInfo. Its primary and tertiary lists supply every
     * option of rows one and two. The secondary and quaternary lists of a looked-up info decide
     * which of those options are enabled.
     */
    private SpecsInfo specsInfo; //sku详细信息

    /**
     * Read only by bindFullSpecs to show or hide the stock line.
     */
    private boolean showStock; //是否展示库存

    private OnStyleSelectedListener styleSelectedListener;
    private OnDismissCallback dismissCallback;
    private OnActionListener actionListener;

    /**
     * Holds 0, 1, 2 or 4 as documented on setCurrentType. The confirm button passes this value
     * straight to submitOrder.
     */
    private int currentType = 0;//底部按钮的类型

    /**
     * Later cast to LwsBaseActivity to reach the progress dialog, so the host must be that type.
     */
    private Activity hostActivity;

    public SkuSelectPicker(Context context) {
        this(context, null);
    }

    public SkuSelectPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this view before initViews looks up children.
     */
    public SkuSelectPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.shop_sku_pick_select_view, this);
        // This cast throws ClassCastException when the picker is created from a context that is
        // not an Activity.
        hostActivity = (Activity) context;
        initViews();
        initAnimations();
    }

    private void initViews() {
        contentBody = findViewById(R.id.ll_content_body);
        itemImage = (NetImageView) findViewById(R.id.item_image_view);
        closeButton = (ImageView) findViewById(R.id.iv_btn_close);
        closeButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.item_title_text_view);
        priceText = (TextView) findViewById(R.id.item_price_text_view);
        specsWrapper = (LinearLayout) findViewById(R.id.sku_property_wrapper0);
        firstSpecsView = ((SkuPropertyView) findViewById(R.id.sku_property_wrapper1));
        firstSpecsView.setOnStatusChangedListener(new FirstSpecsListener());
        secondSpecsView = ((SkuPropertyView) findViewById(R.id.sku_property_wrapper2));
        secondSpecsView.setOnStatusChangedListener(new SecondSpecsListener());
        // The second row is always marked last. bindFullSpecs also marks the first row last when
        // the second row is hidden.
        secondSpecsView.markAsLast();
        countView = (ShopCountView) findViewById(R.id.stock_count_view);
        selectedInfoText = (TextView) findViewById(R.id.selected_info_text_view);
        stockText = (TextView) findViewById(R.id.stock_text_view);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        cartAndBuyLayout = (LinearLayout) findViewById(R.id.cart_and_buy_ll);
        addToCartButton = (TextView) findViewById(R.id.add_to_cart_button);
        purchaseButton = (TextView) findViewById(R.id.purchase_button);
        enableDivider = findViewById(R.id.btn_enable_div);
        editViewRefer = findViewById(R.id.edit_view_refer);
        countViewRefer = (ShopCountView)findViewById(R.id.stock_count_view_refer);
        skuWrapper = findViewById(R.id.sku_wrapper);
        skuScrollView = (ScrollView) findViewById(R.id.sku_scroll_view);
        // Registering the picker on itself makes a tap on its own background area reach onClick
        // with v == this, which dismisses it.
        setOnClickListener(this);
    }

    /**
     * 初始化弹窗动画
     */
    private void initAnimations() {
        // These are loaded once here and reused by every show and dismiss. startAnimation restarts
        // them from the beginning each time.
        pullUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_pull_up);
        pullDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_pull_down);
        pullDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding happens here so that the content can finish sliding down before the view
                // disappears.
                setVisibility(GONE);
                if (SkuSelectPicker.this.dismissCallback != null) {
                    SkuSelectPicker.this.dismissCallback.onDismissed();
                    // Clearing the callback stops a later dismiss(null) from firing an earlier
                    // callback a second time.
                    SkuSelectPicker.this.dismissCallback = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * 绑定规格数据，并设置底部按钮的点击事件
     */
    public void bindSpecsInfo(SpecsInfo specsInfo, boolean showStock) {
        // The raw info is kept unchanged here. resolveSpecsInfo only works on its own parameter,
        // though it may set the selected option fields.
        this.specsInfo = specsInfo;
        this.showStock = showStock;
        // canReset is true, so a row with one enabled option gets that option's index in the full
        // list.
        bindFullSpecs(this.resolveSpecsInfo(this.specsInfo),true);

        // Button listeners are attached here and not in initViews, so the bottom buttons do
        // nothing until the first bind.
        confirmButton.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);

    }

    /**
     * 绑定两个规格的数据
     */
    private void bindFullSpecs(SpecsInfo packedSkuInfo, boolean canReset) {

        // A null argument leaves every child view untouched. This happens when show runs before
        // any specsInfo was bound.
        if(packedSkuInfo != null) {
            if(!TextUtils.isEmpty(packedSkuInfo.getLabel())) {
                itemImage.setImageUrl(packedSkuInfo.getLabel());
            }
            // The title always comes from the raw specsInfo field, even when packedSkuInfo is a
            // narrower looked-up info.
            titleText.setText(specsInfo.getCode());
            if(!TextUtils.isEmpty(packedSkuInfo.getDescription())) {
                priceText.setText(packedSkuInfo.getDescription());
            }
            // The preview block is filled only when neither row has options, and is hidden
            // otherwise.
            updateSpecsPreview();
            int defaultPosition = getDefaultIndex(specsInfo);
            // The packed info supplies the enabled set only when it has a secondary list;
            // otherwise the raw info does. The last argument is the single enabled option's index
            // in the full primary list when exactly one is enabled (for [Red, Blue, Green] with
            // only Blue enabled it is 1), -2 when canReset is false, and -1 when several are
            // enabled.
            SpecsInfo firstSource = packedSkuInfo.getSecondarySpecs() == null?specsInfo:packedSkuInfo;
            firstSpecsView.bindSpecs(
                    1,
                    defaultPosition,
                    updateFirstSpecsList(specsInfo.getPrimarySpecs(),firstSource,defaultPosition),
                            firstSource.getSecondarySpecs().size() == 1? (canReset? specsInfo.getPrimarySpecs().indexOf(firstSource.getSecondarySpecs().get(0)):-2):-1);

            // The second row mirrors the first row, using the tertiary list for all options and
            // the quaternary list for enabled ones. Its default position is fixed at 0.
            SpecsInfo secondSource = packedSkuInfo.getQuaternarySpecs() == null?specsInfo:packedSkuInfo;
            secondSpecsView.bindSpecs(
                    2,
                    0,
                    updateSecondSpecsList(specsInfo.getTertiarySpecs(),secondSource),
                            secondSource.getQuaternarySpecs().size() == 1? (canReset? specsInfo.getTertiarySpecs().indexOf(secondSource.getQuaternarySpecs().get(0)):-2):-1);


            // Both count views get the packed quantity and 1 as limits and this picker as
            // listener. A current count above the quantity is reset to "1". For example, with
            // quantity 3 a count of 5 becomes 1, while a count of 2 stays 2.
            countView.setLimit(packedSkuInfo.getQuantity(), 1, this);
            countView.setCountText(countView.getCurrentCount() > packedSkuInfo.getQuantity() ? "1" : "" + countView.getCurrentCount());
            countViewRefer.setLimit(packedSkuInfo.getQuantity(), 1, this);
            countViewRefer.setCountText(countViewRefer.getCurrentCount() > packedSkuInfo.getQuantity() ? "1" : "" + countViewRefer.getCurrentCount());
            //是否展示库存
            stockText.setVisibility(showStock?View.VISIBLE:View.GONE);
            stockText.setText(getResources().getString(R.string.stock_number_format, packedSkuInfo.getQuantity()));
            // getConformInfo also recomputes the enabled state of every bottom button.
            selectedInfoText.setText(getConformInfo());
            if(secondSpecsView.getVisibility()==GONE) {
                firstSpecsView.markAsLast();
            }
        }
    }

    /**
     * Called when a second-row pick returns info with no quaternary list. Only the first row,
     * image, title, price, counts and stock text are refreshed, and the second row keeps its
     * current binding.
     */
    private void bindFirstSpecsOnly(SpecsInfo packedSkuInfo, boolean canReset) {

        if(!TextUtils.isEmpty(packedSkuInfo.getLabel())) {
            itemImage.setImageUrl(packedSkuInfo.getLabel());
        }
        titleText.setText(specsInfo.getCode());
        if(!TextUtils.isEmpty(packedSkuInfo.getDescription())) {
            priceText.setText(packedSkuInfo.getDescription());
        }
        int defaultPosition = getDefaultIndex(specsInfo);
        SpecsInfo firstSource = packedSkuInfo.getSecondarySpecs() == null?specsInfo:packedSkuInfo;
        firstSpecsView.bindSpecs(
                1,
                defaultPosition,
                updateFirstSpecsList(specsInfo.getPrimarySpecs(),firstSource,defaultPosition),
                firstSource.getSecondarySpecs().size() == 1? (canReset? specsInfo.getPrimarySpecs().indexOf(firstSource.getSecondarySpecs().get(0)):-2):-1);
        countView.setLimit(packedSkuInfo.getQuantity(), 1, this);
        countView.setCountText(countView.getCurrentCount() > packedSkuInfo.getQuantity() ? "1" : "" + countView.getCurrentCount());
        countViewRefer.setLimit(packedSkuInfo.getQuantity(), 1, this);
        countViewRefer.setCountText(countViewRefer.getCurrentCount() > packedSkuInfo.getQuantity() ? "1" : "" + countViewRefer.getCurrentCount());
        stockText.setText(getResources().getString(R.string.stock_number_format, packedSkuInfo.getQuantity()));
        selectedInfoText.setText(getConformInfo());
    }

    /**
     * Called when a first-row pick returns info with no secondary list. Only the second row and
     * the shared header and count views are refreshed, and the first row stays as bound.
     */
    private void bindSecondSpecsOnly(SpecsInfo packedSkuInfo, boolean canReset) {
        if(!TextUtils.isEmpty(packedSkuInfo.getLabel())) {
            itemImage.setImageUrl(packedSkuInfo.getLabel());
        }
        titleText.setText(specsInfo.getCode());
        if(!TextUtils.isEmpty(packedSkuInfo.getDescription())) {
            priceText.setText(packedSkuInfo.getDescription());
        }

        SpecsInfo secondSource = packedSkuInfo.getQuaternarySpecs() == null?specsInfo:packedSkuInfo;
        secondSpecsView.bindSpecs(
                2,
                0,
                updateSecondSpecsList(specsInfo.getTertiarySpecs(),secondSource),
                secondSource.getQuaternarySpecs().size() == 1? (canReset? specsInfo.getTertiarySpecs().indexOf(secondSource.getQuaternarySpecs().get(0)):-2):-1);
        countView.setLimit(packedSkuInfo.getQuantity(), 1, this);
        countView.setCountText(countView.getCurrentCount() > packedSkuInfo.getQuantity() ? "1" : "" + countView.getCurrentCount());
        countViewRefer.setLimit(packedSkuInfo.getQuantity(), 1, this);
        countViewRefer.setCountText(countViewRefer.getCurrentCount() > packedSkuInfo.getQuantity() ? "1" : "" + countViewRefer.getCurrentCount());
        stockText.setText(getResources().getString(R.string.stock_number_format, packedSkuInfo.getQuantity()));
        selectedInfoText.setText(getConformInfo());
    }

    //默认位置固定为0
    private int getDefaultIndex(SpecsInfo specsInfo) {
        return 0;
    }

    /**
     * null in gives null out. If exactly one first-row option is enabled, it is selected and the
     * info is replaced by SpecsClient's lookup for that option alone, with the raw label used when
     * the lookup has none. The second check then runs on the possibly replaced info. If it has
     * exactly one quaternary option, that option is selected and the pair is looked up, keeping
     * the previous tertiary and quaternary lists.
     */
    private SpecsInfo resolveSpecsInfo(SpecsInfo specsInfo) {
        if(specsInfo != null) {
            if(specsInfo.getSecondarySpecs() != null && specsInfo.getSecondarySpecs().size() == 1) {
                selectedFirstSpecs = specsInfo.getSecondarySpecs().get(0);
                SpecsInfo packedSkuInfo = SpecsClient.getInstance(getContext()).getSpecsInfo(specsInfo.getSecondarySpecs().get(0), null);
                if(TextUtils.isEmpty(packedSkuInfo.getLabel())) packedSkuInfo.setLabel(specsInfo.getLabel());
                specsInfo = packedSkuInfo;

            }
            if(specsInfo.getQuaternarySpecs() != null && specsInfo.getQuaternarySpecs().size()==1) {
                selectedSecondSpecs=specsInfo.getQuaternarySpecs().get(0);
                // If the first branch did not run, selectedFirstSpecs keeps its earlier value,
                // which is null on a fresh picker.
                SpecsInfo packedSkuInfo = SpecsClient.getInstance(getContext()).getSpecsInfo(selectedFirstSpecs,selectedSecondSpecs);
                if(packedSkuInfo != null) {
                    packedSkuInfo.setTertiarySpecs(specsInfo.getTertiarySpecs());
                    packedSkuInfo.setQuaternarySpecs(specsInfo.getQuaternarySpecs());
                    if(TextUtils.isEmpty(packedSkuInfo.getLabel())) packedSkuInfo.setLabel(specsInfo.getLabel());
                    specsInfo = packedSkuInfo;
                }
                //特殊处理，如果只有一个规格，默认选中即可
            }
        }
        return specsInfo;

    }

    /**
     * The new ArrayList copies only references, so setEnable and setUrl change the same Specs
     * objects held by specsInfo's primary list. Membership is tested with contains, which relies
     * on Specs.equals. The url branch runs only when specsIndex is 1, and then looks up the
     * attributes map by each option's property.
     */
    private List<Specs> updateFirstSpecsList(List<Specs> specsList,SpecsInfo source,int specsIndex) {
        ArrayList<Specs> list = new ArrayList<>();
        list.addAll(specsList);

        for(int i=0;i<list.size();i++) {
            Specs specs = list.get(i);
            specs.setEnable(source.getSecondarySpecs().contains(specs));
                if(specsIndex == 1 ){
                    specs.setUrl(specsInfo.getAttributes().get(specs.getProperty()));
            }

        }
        return list;
    }

    /**
     * Each option is enabled only if it appears in source's quaternary list. The flags are written
     * onto the shared Specs objects, the same as in the first row.
     */
    private List<Specs> updateSecondSpecsList(List<Specs> specsList,SpecsInfo source) {
        ArrayList<Specs> list = new ArrayList<>();
        list.addAll(specsList);

        for(int i=0;i<list.size();i++) {
            Specs specs=list.get(i);
            specs.setEnable(source.getQuaternarySpecs().contains(specs));
        }
        // Returns the caller's list rather than the copy. The enable flags were written onto the
        // shared objects, so both lists carry them.
        return specsList;
    }


    @Override
    public void onClick(View v) {
        // NBSEventTrace records the click before the repeat filter, so filtered taps are still
        // recorded.
        NBSEventTrace.onClickEvent(v);
        // Taps that ClickGuard.isFastClick(500) reports as fast repeats are dropped before any
        // action.
        if (ClickGuard.isFastClick(500)) return;
        if(v == this) {
            dismiss(null);
        } else {
            switch (v.getId()) {
                case R.id.iv_btn_close:
                    dismiss(null);
                    break;
                case R.id.confirm_btn: // 确定
                    // With type 1 the confirm button adds to the cart, with type 4 it opens the
                    // custom flow, and with 0 it places an order. In type 2 the confirm button is
                    // hidden.
                    submitOrder(getCurrentType());
                    break;
                case R.id.add_to_cart_button:
                    submitOrder(1);
                    break;
                case R.id.purchase_button:
                    submitOrder(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提交订单操作
     * @param type 提交订单类型（1：加入购物车 3、4：业务定制 其他：购买）
     */
    private void submitOrder(int type) {

        // The cart request is sent with whatever findSku returns, and the success callback only
        // checks for a null sku before notifying the listener.
        if (type == 1) {
                final SKU sku = SkuResolver.findSku(selectedFirstSpecs,selectedSecondSpecs);
            ((LwsBaseActivity)hostActivity).getProgressDialog().show();
            CartLoader.addToCart(getContext(), sku, countView.getCurrentCount(), new CartLoader.FlashBuyCallback() {
                    @Override
                    public void onSuccess() {
                        ((LwsBaseActivity)hostActivity).getProgressDialog().dismiss();
                        // The listener is notified from the dismiss callback, so it runs only
                        // after the pull-down animation ends. If the picker is already hidden,
                        // dismiss returns early and the callback never fires.
                        dismiss(new OnDismissCallback() {
                            @Override
                            public void onDismissed() {
                                if (actionListener != null && sku != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("sku_image_url",sku.getCover_image_url());
                                    actionListener.onPurchaseSuccess(1, true,bundle);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        ((LwsBaseActivity)hostActivity).getProgressDialog().dismiss();
                        // On failure the picker stays open and only the progress dialog is closed.
                        if(actionListener!= null) actionListener.onOrderFailed();

                    }
                });
        } else if (type == 3 || type == 4) {
            // Nothing happens unless both current picks resolve to a SKU.
            final SKU sku = SkuResolver.findSku(selectedFirstSpecs,selectedSecondSpecs);
            if (sku != null) {
                DiscountFormatter.prepareSku(getContext(), sku);
                // The SKU and the raw specsInfo are handed to the next screen through Router's
                // cache under these keys. The title comes from setItemStatus and the summary from
                // the last getConformInfo run that had a style listener.
                Router.setCache("key_commandp_sku", sku);
                Router.setCache("key_commandp_specsInfo", specsInfo);
                Router.commandpCustom(getContext(),itemTitle,String.valueOf(countView.getCurrentCount()), conformText);
                dismiss(null);
            }
        } else {
            // Buying requires a resolved SKU. A null result leaves the picker open with no
            // feedback.
            final SKU sku = SkuResolver.findSku(selectedFirstSpecs,selectedSecondSpecs);

            if(sku != null) {
                ((LwsBaseActivity)hostActivity).getProgressDialog().show();
                SpecsClient.createOrder(hostActivity, specsInfo, sku, countView.getCurrentCount(), new SpecsClient.OrderCallback() {
                    @Override
                    public void onSuccess(OrdersEntity o) {
                        ((LwsBaseActivity)hostActivity).getProgressDialog().dismiss();
                        // The order entity and a false clear-cart flag are cached before the
                        // confirm page opens, so that page can read them on start.
                        Router.setCache("key_order_confirm_order_entity",o);
                        Router.setCache("key_order_confirm_clear_cart",false);
                        Router.pageLocal(getContext(), "com.cytavel.evvivio.module.shop.activity.ConfirmOrdersActivity");
                        dismiss(null);
                    }

                    @Override
                    public void onFailure(int httpCode, AssertApiObject apiObject) {
                        //弹出错误提示
                        ((LwsBaseActivity)hostActivity).getProgressDialog().dismiss();
                        // Only a 400 response with an error object is handled, and only its first
                        // error is read. Other failures just close the progress dialog.
                        if(apiObject != null && httpCode == 400) {
                            AssertError assertError = (AssertError) apiObject.getErrors().get(0);
                            switch (assertError.getCode()) {
                                // Codes 1 and 2 close the picker, tell the listener the order
                                // failed, and show the server's message.
                                case 1:
                                case 2:
                                    dismiss(null);
                                    if(actionListener!= null) actionListener.onOrderFailed();
                                    ToastUtil.show(getContext(), assertError.getText());
                                    break;
                                case 4:
                                    // The items map is keyed by item id, and its value is parsed
                                    // as an integer, so a non-numeric value throws
                                    // NumberFormatException. A missing or non-positive count
                                    // reports failure and leaves the picker open. A positive count
                                    // resets both count views to 1 so the user can retry.
                                    Map<String, String> map = assertError.getItems();
                                    String count = map.get(sku.getItem_id());
                                    ToastUtil.show(getContext(),assertError.getText());
                                    if(TextUtils.isEmpty(count) || Integer.parseInt(count) <= 0) {
                                        if(actionListener!= null) actionListener.onOrderFailed();
                                    } else {
                                        countView.setCountText("1");
                                        countViewRefer.setCountText("1");
                                    }
                                    break;
                                default:
                                    // Any other code closes the picker with a message but does not
                                    // call onOrderFailed.
                                    dismiss(null);
                                    ToastUtil.show(getContext(),assertError.getText());
                                    break;
                            }
                        }

                    }
                });

            }

        }
    }

    /**
     * The new count is only logged here. getConformInfo reads the count view itself, and its main
     * use is passing the new count to the style listener.
     */
    @Override
    public void onCountChanged(int currentCount) {

        Logger.debug("当前选中个数 :: " + currentCount);
        getConformInfo();
    }


    public int getCurrentType() {
        return currentType;
    }

    /**
     * 设置当前的样式标识
     * @param currentType
     * 0：为提交订单按钮
     * 1：为先加入购物车状态
     * 2: 显示加入购物车和立即购买按钮
     * 4: 业务定制
     */
    public void setCurrentType(int currentType) {
        // Only button visibility and the confirm text follow the type. A later setConfirmState
        // call can override both.
        this.currentType = currentType;
        updateButtonsByType();
    }

    /**
     * Set only by setConfirmState, and combined with the selection check in isConfirmEnabled for
     * every bottom button.
     */
    private boolean inStock = true;
    /**
     * Types 0 and 1 both show the confirm-order text, but clicking it submits them differently.
     */
    private void updateButtonsByType() {
        if(currentType == 2) {
            cartAndBuyLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        } else if(currentType == 4) { //业务定制功能时
            confirmButton.setText(getResources().getString(R.string.custom_right_now));
            confirmButton.setVisibility(View.VISIBLE);
            cartAndBuyLayout.setVisibility(View.GONE);
        } else {
            confirmButton.setText(getResources().getString(R.string.confirm_order));
            confirmButton.setVisibility(View.VISIBLE);
            cartAndBuyLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Stored by setItemStatus and used only as the title passed into the custom flow.
     */
    private String itemTitle;

    /**
     * 初始化Item状态
     */
    public void setItemStatus(ItemInfo itemInfo,int itemStatus) {
        // Checks run in this order: itemStatus 3 means not begun, 0 means expired, then stock and
        // status decide. Once the first two checks fail, status 0 with stock above 0 allows
        // buying, status 0 with no stock means sold out, and any other status means out of stock,
        // so exactly one branch always runs.
        this.itemTitle = itemInfo.getTitle();
         if(itemStatus == 3) { //尚未开始
             setConfirmState(false, getResources().getString(R.string.not_begin));
        } else if(itemStatus == 0) {//已经结束
             setConfirmState(false, getResources().getString(R.string.expired));
        } else if(itemInfo.getTotalStock() > 0 && itemInfo.getStatus() == 0) {
             setConfirmState(true, getResources().getString(R.string.buy_immediately));
        } else if(itemInfo.getTotalStock() <= 0 && itemInfo.getStatus() == 0){
            setConfirmState(false,getResources().getString(R.string.sell_out));
        } else if (itemInfo.getStatus() != 0){
            setConfirmState(false,getResources().getString(R.string.out_of_stock));
        }
    }

    /**
     * An available item in type 2 shows the cart-and-buy pair, and the cart button is hidden when
     * AppConfig.isCartEnabled returns false. Otherwise the confirm button is shown. When the item
     * is unavailable, the confirm button shows the status text and the selection logic disables it
     * through inStock.
     */
    private void setConfirmState(boolean availableConfirm, String itemStatusText) {
        inStock = availableConfirm;
        if(availableConfirm) {
            if(currentType == 2) {
                cartAndBuyLayout.setVisibility(VISIBLE);
                addToCartButton.setVisibility(!AppConfig.isCartEnabled() ? GONE : VISIBLE);
                confirmButton.setVisibility(GONE);
            } else {
                confirmButton.setVisibility(VISIBLE);
                cartAndBuyLayout.setVisibility(GONE);
            }
        } else {
            confirmButton.setVisibility(VISIBLE);
            cartAndBuyLayout.setVisibility(GONE);
            confirmButton.setText(itemStatusText);
        }

    }

    /**
     * The view becomes visible before the rebind, so dismiss's visibility guard passes. The stored
     * raw info is rebound on every show, which runs resolveSpecsInfo and its pre-selection again.
     */
    public void show(boolean needAnimation) {
        setVisibility(VISIBLE);
        playBackgroundTransition(needAnimation);
        bindSpecsInfo(specsInfo,showStock);
        contentBody.startAnimation(pullUpAnimation);
    }

    /**
     * The background is wrapped only once. Later calls reuse the TransitionDrawable that already
     * exists.
     */
    private void playBackgroundTransition(boolean needAnimation) {
        Drawable backgroundDrawable = getBackground();
        if (null == backgroundDrawable) {
            backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
        }
        if (!(backgroundDrawable instanceof TransitionDrawable)) {
            // Add two color to transition between.
            Drawable[] transitionDrawables = new Drawable[2];
            transitionDrawables[0] = backgroundDrawable;
            // This is black at alpha 128 out of 255, layered over the original background to dim
            // it to about half.
            int toWhiteAlpha = Color.argb(128, 0, 0, 0);
            Drawable fromDrawable = backgroundDrawable;
            Drawable toDrawable = new ColorDrawable(toWhiteAlpha);
            transitionDrawables[1] = new LayerDrawable(new Drawable[]{fromDrawable, toDrawable});
            TransitionDrawable transitionDrawable = new TransitionDrawable(transitionDrawables);

            // setBackground exists from API 16 (Jelly Bean). Older versions need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(transitionDrawable);
            } else {
                setBackgroundDrawable(transitionDrawable);
            }
            backgroundDrawable = transitionDrawable;
        }
        // With needAnimation false no transition starts, so this call does not fade the dim layer
        // in.
        if (needAnimation) {
            ((TransitionDrawable) backgroundDrawable).startTransition(500);
        }
    }

    /**
     * Calls made while the picker is hidden are ignored, and their callback is dropped. The view
     * stays VISIBLE during the pull-down, so a second call in that time restarts the animation and
     * replaces the stored callback.
     */
    public void dismiss(OnDismissCallback dismissCallback) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        contentBody.startAnimation(pullDownAnimation);
        this.dismissCallback = dismissCallback;

        // The background is faded back in 250 ms, half the 500 ms fade-in, and only when the
        // window root is a FrameLayout and the background has already been wrapped.
        View decorView = hostActivity.findViewById(android.R.id.content);
        View rootView = decorView.getRootView();
        if (rootView instanceof FrameLayout) {
            Drawable backgroundDrawable = getBackground();
            if (backgroundDrawable instanceof TransitionDrawable) {
                ((TransitionDrawable) backgroundDrawable).reverseTransition(250);
            }
        }

        if(actionListener != null) actionListener.onDismissStart();
    }

    /**
     * Holds the last summary with its raw "&&" separators. It is updated only when a style
     * listener is registered.
     */
    private String conformText;

    /**
     * The four branches depend on which rows have options. Example: both rows exist, Red is chosen
     * and the second row is empty, so the text becomes "请选择 " plus the title of the first tertiary
     * option and the selection check is false. With Red and M chosen, the text is 已选 "Red"&&"M",
     * and the returned copy replaces && with a space.
     */
    private String getConformInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean hasStock = true;

            if (!hasFirstSpecs() && !hasSecondSpecs()) {
                SKU currentSku = SkuCache.getCurrentSku();
                // With no option rows, the summary comes from the cached current SKU, showing at
                // most its first two properties, and the selection check stays true.
                if (currentSku != null && currentSku.getSpecs().size() > 0) {
                    stringBuilder.append("已选");
                    int length = Math.min(currentSku.getSpecs().size(), 2);
                    for (int i = 0; i < length; i++) {
                        stringBuilder.append(" \"" + currentSku.getSpecs().get(i).getProperty() + "\"");
                    }
                }
            }

            if (hasFirstSpecs() && !hasSecondSpecs()) {
                if (null == selectedFirstSpecs && specsInfo.getPrimarySpecs().size() > 0) {
                    stringBuilder.append("请选择 " + specsInfo.getPrimarySpecs().get(0).getTitle());
                    hasStock = false;
                } else {
                    stringBuilder.append("已选 ").append("\"").append(selectedFirstSpecs.getProperty()).append("\"");
                }
            }
            if (!hasFirstSpecs() && hasSecondSpecs()) {
                if (null == selectedSecondSpecs) {
                    if (specsInfo.getQuaternarySpecs() != null && specsInfo.getQuaternarySpecs().size() > 0) {
                        stringBuilder.append("请选择 " + specsInfo.getQuaternarySpecs().get(0).getTitle());
                    }
                    hasStock = false;
                } else {
                    stringBuilder.append("已选 ").append("\"").append(selectedSecondSpecs.getProperty()).append("\"");
                }
            }
            if (hasFirstSpecs() && hasSecondSpecs()) {
                // The second title is appended only when both rows are still unchosen.
                if (null == selectedFirstSpecs && specsInfo.getPrimarySpecs().size() > 0) {
                    stringBuilder.append("请选择 " + specsInfo.getPrimarySpecs().get(0).getTitle());
                    if (null == selectedSecondSpecs && specsInfo.getTertiarySpecs().size() > 0) {
                        stringBuilder.append(" " + specsInfo.getTertiarySpecs().get(0).getTitle());
                    }
                    hasStock = false;
                } else if(null != selectedSecondSpecs){
                    stringBuilder.append("已选 ").append("\"").append(selectedFirstSpecs.getProperty()).append("\"").append("&&").append("\"").append(selectedSecondSpecs.getProperty()).append("\"");
                }else{
                    hasStock = false;
                    if(specsInfo.getTertiarySpecs().size()>0){
                        stringBuilder.append("请选择 " + specsInfo.getTertiarySpecs().get(0).getTitle());
                    }
                }
            }
        // All three buttons share one enabled value. The divider is visible exactly when they are
        // disabled.
        confirmButton.setEnabled(isConfirmEnabled(hasStock));
        addToCartButton.setEnabled(isConfirmEnabled(hasStock));
        purchaseButton.setEnabled(isConfirmEnabled(hasStock));
        enableDivider.setVisibility(isConfirmEnabled(hasStock)?GONE:VISIBLE);
        if (styleSelectedListener != null) {
            String sku = stringBuilder.toString() + "&&" + countView.getCurrentCount() + "个";
            conformText = stringBuilder.toString();
            styleSelectedListener.onStyleSelected(hasStock, sku);
        }
        return stringBuilder.toString().replace("&&", " ");
    }

    /**
     * 控制购买按钮是否可点击
     */
    private boolean isConfirmEnabled(boolean hasStock) {
        // The non-short-circuit & evaluates both flags, but the result is the same as &&.
        return inStock & hasStock;
    }

    /**
     * A row counts as present only when its full option list is non-null and non-empty.
     */
    private boolean hasFirstSpecs() {
        return specsInfo != null && specsInfo.getPrimarySpecs() != null && specsInfo.getPrimarySpecs().size() != 0;
    }

    private boolean hasSecondSpecs() {
        return specsInfo != null && specsInfo.getTertiarySpecs() != null && specsInfo.getTertiarySpecs().size() != 0;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }

    public void setOnCurrentStyleSelected(OnStyleSelectedListener callback) {
        this.styleSelectedListener = callback;
    }

    /**
     * Opening the editor copies the main count into the floating count view. Closing it copies the
     * floating count back and refreshes the summary, so the two counts agree after each switch.
     */
    public void setCursorVisible(boolean cursorVisible){
        countViewRefer.setCursorVisible(cursorVisible);
        if (cursorVisible){
            editViewRefer.setVisibility(VISIBLE);
            countViewRefer.requestFocus();
            countViewRefer.setCountText(""+countView.getCurrentCount());
            skuWrapper.setTranslationY(DensityUtil.dp2px(100));
        }else {
            editViewRefer.setVisibility(GONE);
            countViewRefer.clearFocus();
            countView.setCountText(""+countViewRefer.getCurrentCount());
            getConformInfo();

            skuWrapper.setTranslationY(0);
        }
        countView.setCursorVisible(cursorVisible);
    }


    /**
     * The pick is stored even when it is unavailable or null, but a rebind happens only when
     * available is true. The lookup uses both current picks, so choosing in row one narrows row
     * two.
     */
    class FirstSpecsListener implements SkuPropertyView.SpecsSelectListener {
        @Override
        public void onSpecsSelected(Specs specs, boolean available) {
            selectedFirstSpecs = specs;
            if(available) {
                SpecsInfo packedSkuInfo = SpecsClient.getInstance(getContext()).getSpecsInfo(selectedFirstSpecs, selectedSecondSpecs);

                if(packedSkuInfo.getSecondarySpecs() == null || packedSkuInfo.getSecondarySpecs().size() == 0) {
                    // canReset is true whenever an option was picked and false when the selection
                    // was cleared.
                    bindSecondSpecsOnly(packedSkuInfo,specs == null?false:true);

                } else {
                    bindFullSpecs(packedSkuInfo,specs == null?false:true);
                }
            }
        }
    }

    /**
     * Mirrors the first-row listener. A result without a quaternary list rebinds only the first
     * row.
     */
    class SecondSpecsListener implements SkuPropertyView.SpecsSelectListener {
        @Override
        public void onSpecsSelected(Specs specs, boolean available) {
            selectedSecondSpecs = specs;
            if(available) {
                SpecsInfo packedSkuInfo = SpecsClient.getInstance(getContext()).getSpecsInfo(selectedFirstSpecs, selectedSecondSpecs);

                if(packedSkuInfo.getQuaternarySpecs() == null || packedSkuInfo.getQuaternarySpecs().size() == 0) {
                    bindFirstSpecsOnly(packedSkuInfo,specs == null?false:true);
                } else {
                    bindFullSpecs(packedSkuInfo,specs == null?false:true);
                }
            }

        }
    }

    /**
     * Resolves the SKU from the two current picks, the same way submitOrder does.
     */
    public SKU getSKUBySpecs() {

       return SkuResolver.findSku(selectedFirstSpecs,selectedSecondSpecs);
    }

    /**
     * Used only when neither row has options. In that case the first one or two specs of the
     * cached current SKU are shown as fixed chips. Stock of 0 or below sets the status to 1, which
     * uses the grey disabled background and text, and otherwise the selected background and red
     * text are used.
     */
    public void updateSpecsPreview() {
        int specsStatus = 0;
        if(!hasFirstSpecs() && !hasSecondSpecs()) {
            SKU currentSku = SkuCache.getCurrentSku();
            if (currentSku != null && currentSku.getSpecs().size() > 0) {
                specsStatus = currentSku.getStock()>0?0:1;
                ((TextView)specsWrapper.findViewById(R.id.property_title)).setText(currentSku.getSpecs().get(0).getTitle());
                ((TextView)specsWrapper.findViewById(R.id.style_text)).setText(currentSku.getSpecs().get(0).getProperty());
                specsWrapper.findViewById(R.id.style_text).setBackgroundDrawable(specsStatus!=0? getResources().getDrawable(R.drawable.white_solid_stroke_gray_disable_corner2_bg):getResources().getDrawable(R.drawable.sku_selected_bg));
                ((TextView)specsWrapper.findViewById(R.id.style_text)).setTextColor(specsStatus!=0? getResources().getColor(R.color.grey_e0e0e0):getResources().getColor(R.color.red_ff2d47));
                // With a single spec the second chip block is hidden, so a preview left over from
                // an earlier two-spec SKU does not remain.
                if (currentSku.getSpecs().size() == 1) {
                    specsWrapper.findViewById(R.id.sku_property_specs1).setVisibility(View.GONE);
                } else {
                    ((TextView)specsWrapper.findViewById(R.id.property_title1)).setText(currentSku.getSpecs().get(1).getTitle());
                    ((TextView)specsWrapper.findViewById(R.id.style_text1)).setText(currentSku.getSpecs().get(1).getProperty());
                    specsWrapper.findViewById(R.id.style_text1).setBackgroundDrawable(specsStatus!=0? getResources().getDrawable(R.drawable.white_solid_stroke_gray_disable_corner2_bg):getResources().getDrawable(R.drawable.sku_selected_bg));
                    ((TextView)specsWrapper.findViewById(R.id.style_text1)).setTextColor(specsStatus!=0? getResources().getColor(R.color.grey_e0e0e0):getResources().getColor(R.color.red_ff2d47));
                    specsWrapper.findViewById(R.id.sku_property_specs1).setVisibility(View.VISIBLE);
                }
                specsWrapper.setVisibility(VISIBLE);
            } else {
                specsWrapper.setVisibility(View.GONE);
            }
        } else {
                specsWrapper.setVisibility(View.GONE);
        }

    }

}
