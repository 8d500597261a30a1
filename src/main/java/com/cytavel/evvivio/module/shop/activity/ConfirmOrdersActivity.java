/*
 * Runs the order confirmation screen, from the loaded order through validation to submission.
 * restoreOrderState takes the OrdersEntity from the saved Bundle or the Router cache,
 * loadOrderData and initViews build a list with a ConfirmOrderHeader, and onStart reloads address,
 * identity, coupons and total each time the screen becomes visible. A loaded address starts a
 * postage request, and its reply posts EventMessage code 9, which this screen handles itself by
 * calling checkout and writing the returned prices back into the entity and the OrdersAdapter.
 * CartHolder's static coupon state and LocalConfig's per-order box ids are shared with other
 * screens and are reset in onDestroy.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.AddressStore;
import com.cytavel.evvivio.data.address.AddressLoader;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.Asserts;
import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.bean.shop.OrderEntity;
import com.cytavel.evvivio.bean.shop.OrderGiftBox;
import com.cytavel.evvivio.bean.shop.Postage;
import com.cytavel.evvivio.bean.shop.Postages;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.module.shop.adapter.OrdersAdapter;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.module.shop.iflashbuy.CartParams;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.module.shop.iflashbuy.loader.CartLoader;
import com.cytavel.evvivio.module.shop.view.ConfirmOrderHeader;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrdersActivity extends LwsBaseActivity
        implements View.OnClickListener {

    /**
     * Stays null until AddressLoader answers, and becomes an empty Address when none exists, so
     * onClick checks isNull as well as null.
     */
    private Address shippingAddress;
    private List<OrderEntity> orders;
    private ListView orderList;
    private TextView settlementAmountView;
    private ConfirmOrderHeader headerView;
    private OrdersAdapter orderListAdapter;
    private OrdersEntity ordersEntity;
    private TextView settlementButton;
    /**
     * Defaults to true from the Router cache unless the caller stored false, and is passed
     * unchanged to every submitOrder call.
     */
    private boolean clearCart;
    /**
     * Both identity fields are set only from saved state or onSaveInstanceState, so text the user
     * typed survives recreation and overrides the entity's values in fillIdentityInfo.
     */
    private String identityNo;
    private String identityName;
    /**
     * Holds the latest coupons reply, or an empty Coupons when the reply carried no data. It is
     * still null if postages or checkout build the adapter before coupons arrive.
     */
    private Coupons coupons;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, and lets onEventMainThread receive codes 9, 10
        // and 55 from this and other screens.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean restoreOrderState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ordersEntity = savedInstanceState.getParcelable("data_order_entity");
            clearCart = savedInstanceState.getBoolean("data_clear_cart");
            identityName = savedInstanceState.getString("data_identity_name");
            identityNo = savedInstanceState.getString("data_identity_no");
        } else {
            ordersEntity = (OrdersEntity) Router.getCache("key_order_confirm_order_entity");
            clearCart = Router.getBooleanCache("key_order_confirm_clear_cart", true);
        }

        return ordersEntity != null;

    }

    @Override
    public void loadOrderData() {
        // The CartHolder.couponIds clear below is repeated in onDestroy, so a confirmation screen
        // neither inherits nor leaves behind coupon choices.
        orders = ordersEntity.getOrderEntities();

        // 先清空之前已经选择的优惠券
        CartHolder.couponIds.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_orders;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.confirm_orders);

        headerView = new ConfirmOrderHeader(this);
        // parseBoolean yields true only for the text "true", ignoring case, so a missing config
        // key keeps the entry hidden. With two orders the entry is hidden even when the switch is
        // on and the package check passes.
        boolean sendFriendSwitch = Boolean.parseBoolean(AppConfig.getString("ItemSendFriendIsOn", "false"));
        boolean canSendFriend = sendFriendSwitch && orders != null && orders.size() == 1 && MobileClientInfo.isAvailable(this, "com.tencent.mm");
        if (!canSendFriend) {
            headerView.hideSendFriendEntry();
        }

        orderList = (ListView) findViewById(R.id.orders);
        // The header goes in before any adapter exists, because the adapter is only set later from
        // the network callbacks.
        orderList.addHeaderView(headerView);
        settlementAmountView = (TextView) findViewById(R.id.settlement_amount);
        settlementButton = (TextView) findViewById(R.id.settlement_btn);

    }

    @Override
    protected void bindListeners() {
        settlementButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (hasHaiTaoOrder()) {
            identityName = headerView.getIdentityName();
            identityNo = headerView.getIdentityNo();
            outState.putString("data_identity_name", identityName);
            outState.putString("data_identity_no", identityNo);
        }

        outState.putParcelable("data_order_entity", ordersEntity);
        outState.putBoolean("data_clear_cart", clearCart);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AddressStore.setCurrent(null);
        clearGiftBoxes();
        CartHolder.couponIds.clear();
    }

    /**
     * The address and coupon requests run concurrently. The total shown here is the entity's
     * current amount until a checkout reply replaces it.
     */
    private void refreshPage() {

        // 地址信息
        loadShippingAddress();

        // 身份信息
        fillIdentityInfo();

        String itemParams = CartParams.buildItemParams(CartHolder.getCartItems());

        // 优惠券
        loadCoupons(itemParams);

        // 总价格
        settlementAmountView.setText(String.valueOf(ordersEntity.getAmount()));


    }

    private void loadShippingAddress() {
        new AddressLoader(this).load(new AddressLoader.AddressCallback<Address>() {
            // The header receives the raw address, even null, while the field is replaced by an
            // empty Address. Postages are requested only for a real address, because the request
            // needs its district id.
            @Override
            public void onLoaded(Address address) {
                headerView.setAddress(address);
                shippingAddress = address;

                if (shippingAddress == null) {
                    shippingAddress = new Address();
                } else {
                    String itemParams = CartParams.buildItemParams(CartHolder.getCartItems());
                    loadPostages(itemParams);
                }
            }
        });
    }

    /**
     * Each value is resolved on its own. For example, a saved name with no saved number shows the
     * saved name next to the entity's number.
     */
    private void fillIdentityInfo() {

        String no, name;

        if (hasHaiTaoOrder()) {

            if (identityNo != null) {
                no = identityNo;
            } else {
                no = ordersEntity.getIdentityNo();
            }

            if (identityName != null) {
                name = identityName;
            } else {
                name = ordersEntity.getIdentityName();
            }

            headerView.setIdentity(no, name);
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (ClickGuard.isBlocked()) return;
        switch (v.getId()) {
            case R.id.settlement_btn:
                if (!getProgressDialog().isShowing() && orderListAdapter != null) {
                    String type = headerView.getType();
                    ordersEntity.setAmount(orderListAdapter.getSelection());

                    if ("1".equals(type)) {

                        if (shippingAddress == null || shippingAddress.isNull()) {
                            Toast.makeText(this, R.string.please_write_address, Toast.LENGTH_LONG).show();
                        } else {

                            if (hasHaiTaoOrder()) {

                                String name = headerView.getIdentityName();
                                String no = headerView.getIdentityNo();

                                // Checks run in this order and the first failure shows its toast
                                // and stops: both fields present, then the name rule, then the id
                                // number rule.
                                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(no)) {
                                    ToastUtil.show(getContext(), "请完善身份信息");
                                } else {
                                    if (!PriceFormatter.isValidName(name)) {
                                        ToastUtil.show(getContext(), "真实姓名必须为中文汉字");
                                    } else if (!PriceFormatter.isValidIdNo(no)) {
                                        ToastUtil.show(getContext(), "请输入正确的身份证号");
                                    } else {
                                        getProgressDialog().show();
                                        CartLoader.submitOrder(this, ordersEntity, clearCart, type, shippingAddress, no, name);
                                    }
                                }
                            } else {
                                getProgressDialog().show();
                                CartLoader.submitOrder(this, ordersEntity, clearCart, type, shippingAddress);
                            }
                        }

                    } else if ("4".equals(type)) {
                        getProgressDialog().show();
                        CartLoader.submitOrder(this, ordersEntity, clearCart, type, headerView.getPhrase());
                    }
                }
                break;
        }
    }

    /**
     * A failure is only logged, so the list and adapter keep whatever they showed before.
     */
    private void loadCoupons(String itemParams) {
        ApiService.getInstance(getContext()).getCoupons(itemParams)
                .subscribe(new RxSubscriber<BaseResult<Coupons>>() {
                    @Override
                    public void onNext(BaseResult<Coupons> couponsBaseResult) {
                        onCouponsDataGot(couponsBaseResult);
                    }

                    @Override
                    protected void onFailure(int status, int errorCode, String errorMsg) {
                        Logger.error("checkoutCouponsRequest", errorMsg);
                    }


                    public void onCouponsDataGot(BaseResult<Coupons> couponsResult) {

                        // Starting from an empty Coupons means this path never hands the adapter a
                        // null coupons object.
                        coupons = new Coupons();
                        if (couponsResult != null && couponsResult.getData() != null) {
                            coupons = couponsResult.getData();
                        }

                        // The adapter is created by whichever reply arrives first, coupons,
                        // postages or checkout, and every later reply only updates it.
                        if (orderListAdapter == null) {
                            orderListAdapter = new OrdersAdapter(orders, coupons);
                            orderList.setAdapter(orderListAdapter);
                        } else {
                            orderListAdapter.update(orders, coupons);
                        }

                    }
                });

    }

    /**
     * Needs a non-null shippingAddress for its district id, which the only caller, onLoaded,
     * guarantees by calling it just for a real address.
     */
    public void loadPostages(String itemParams) {

        ApiService.getInstance(getContext())
                .getPostages(itemParams, String.valueOf(shippingAddress.getShip_district_id()))
                .subscribe(new RxSubscriber<BaseResult<Postages>>() {
                    @Override
                    public void onNext(BaseResult<Postages> postagesResponse) {
                        onPostagesDataGot(postagesResponse);
                    }

                    @Override
                    protected void onFailure(int status, int errorCode, String errorMsg) {
                        Logger.error("checkoutPostages", errorMsg);
                    }

                    public void onPostagesDataGot(BaseResult<Postages> postagesResult) {

                        if (postagesResult != null && postagesResult.getData() != null) {

                            Postages postages = postagesResult.getData();

                            // 每组默认选中第一个运费
                            for (List<Postage> list : postages.getPostages()) {
                                // Marks index 0 of every group as the default choice before the
                                // groups are attached to the orders.
                                list.get(0).setSelectStatus(1);
                            }

                            applyPostages(postages);

                            if (orderListAdapter == null) {
                                orderListAdapter = new OrdersAdapter(orders, coupons);
                                orderList.setAdapter(orderListAdapter);
                            } else {
                                orderListAdapter.update(orders, coupons);
                            }
                        }

                        // Posted after any successful postage reply, even one without data, so
                        // checkout always runs again through onEventMainThread.
                        EventBus.getDefault().post(new EventMessage(9));

                    }

                });

    }

    /**
     * Pairs groups with orders by index, so order i gets group i. The postage list must be at
     * least as long as the order list.
     */
    private void applyPostages(Postages postages) {
        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                orders.get(i).setPostages(postages.getPostages().get(i));
            }
        }
    }

    /**
     * The progress dialog is dismissed for every code, including events that other screens post.
     * Code 9 (from postages or the coupon picker) reruns checkout, 10 reloads coupons, and 55 sets
     * one order's gift box.
     */
    public void onEventMainThread(EventMessage event) {

        getProgressDialog().dismiss();
        if (event.getCode() == 9) {

            // The checkout parameters come from three sources: CartHolder's cart items, its coupon
            // slots (filled by the coupon picker), and the entity itself. The payment value is
            // fixed at "1".
            String cartParams = CartParams.buildCartParams(getContext(), CartHolder.getCartItems(), ordersEntity);

            String couponParam = CartParams.buildCouponParams(CartHolder.getCouponSlots());

            String paymentParam = "1";

            String giftParams = CartParams.buildGiftParams(ordersEntity);

            String amountParams = CartParams.buildAmountParams(ordersEntity);

            ApiService.getInstance(this)
                    .checkout(shippingAddress.getId(),
                            String.valueOf(shippingAddress.getShip_district_id()),
                            shippingAddress == null ? "" : shippingAddress.getShip_street(),
                            "",
                            cartParams, couponParam, paymentParam, giftParams, amountParams)
                    .subscribe(new RxSubscriber<AssertApiObject<Asserts>>() {
                        @Override
                        public void onNext(AssertApiObject<Asserts> assertsAssertApiObject) {
                            onAssertsDataGot(assertsAssertApiObject);
                        }

                        @Override
                        protected void onFailure(retrofit2.Response error, int status, String errorMsg) {
                            Logger.error("CheckoutsRequest ========= failure call : " + errorMsg);
                            DiscountFormatter.handleFailure(getContext(), error);
                        }

                        @Override
                        protected void onFailure(int status, int errorCode, String errorMsg) {

                        }

                        public void onAssertsDataGot(AssertApiObject<Asserts> assertsAssertApiObject) {

                            // The checkout result rewrites the entity's prices first, so the total
                            // and the adapter rows below show the recalculated values.
                            ordersEntity.updatePrices(assertsAssertApiObject.getData());
                            settlementAmountView.setText(String.valueOf(ordersEntity.getAmount()));
                            if (orderListAdapter == null) {
                                orderListAdapter = new OrdersAdapter(ordersEntity.getOrderEntities(), coupons);
                                orderList.setAdapter(orderListAdapter);
                            } else {
                                orderListAdapter.update(ordersEntity.getOrderEntities(), coupons);
                            }

                        }
                    });

        } else if (event.getCode() == 10) {

            String itemParams = CartParams.buildItemParams(CartHolder.getCartItems());
            loadCoupons(itemParams);
        } else if (event.getCode() == 55) {
            OrderGiftBox giftBox = (OrderGiftBox) event.getData();

            // The box id stored for this order position decides the result. -1, the value
            // clearGiftBoxes writes, clears the order's gift boxes. Any other id stores a
            // one-element list holding the event's box.
            long id = LocalConfig.getInstance(this).getBoxId(giftBox.getOrderPosition());
            ArrayList<OrderGiftBox> boxes = new ArrayList<>();

            if (-1 != id) {
                boxes.add(giftBox);
                ordersEntity.getOrderEntities().get(giftBox.getOrderPosition()).setOrder_giftboxes(boxes);
            } else {
                ordersEntity.getOrderEntities().get(giftBox.getOrderPosition()).setOrder_giftboxes(null);
            }
        }
    }

    /**
     * Writes -1 for every order position so the next confirmation screen starts with no gift
     * boxes; returns early when the entity or its list is missing.
     */
    private void clearGiftBoxes() {
        if (ordersEntity == null || ordersEntity.getOrderEntities() == null) {
            return;
        }
        for (int i = 0, size = ordersEntity.getOrderEntities().size() ; i < size; i++) {
            LocalConfig.getInstance(this).setBoxId(i, -1);
        }
    }

    /**
     * True as soon as any order reports isHaiTao, and false when no entity is loaded.
     */
    private boolean hasHaiTaoOrder() {
        if (ordersEntity != null) {
            for (OrderEntity entity : ordersEntity.getOrderEntities()) {
                if (entity.isHaiTao()) {
                    return true;
                }
            }
        }
        return false;
    }
}
