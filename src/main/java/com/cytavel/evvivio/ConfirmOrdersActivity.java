/*
 * Shows a confirm-order screen for an OrdersEntity passed in the launching Intent. The screen has
 * a list header with the shipping address, a list of per-shop order groups with their usable
 * coupons, and the amount to pay. Every onStart reloads the address, resets the amount and
 * re-requests coupons built from the cart cache, so coming back from the address screens refreshes
 * the page. The settlement button hands the address, orders and clear-cart flag to
 * CheckoutLauncher. EventBus events of type 9 then send the checkout request, whose result updates
 * the orders and amount, while type 10 reloads coupons. Whichever response arrives first creates
 * the list adapter, and later responses only replace its data.
 */
package com.cytavel.evvivio;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.adapter.ConfirmOrdersAdapter;
import com.cytavel.evvivio.bean.error.AssertError;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.Asserts;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.bean.shop.OrderEntity;
import com.cytavel.evvivio.cache.AddressCache;
import com.cytavel.evvivio.cache.loader.AddressLoader;
import com.cytavel.evvivio.event.MessageEvent;
import com.cytavel.evvivio.iflashbuy.CartCache;
import com.cytavel.evvivio.iflashbuy.CheckoutUtils;
import com.cytavel.evvivio.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.iflashbuy.checkout.CheckoutLauncher;
import com.cytavel.evvivio.netservice.ApiClient;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.util.ClickThrottle;
import com.cytavel.evvivio.util.LogUtil;
import com.cytavel.evvivio.view.SettingActionView;
import com.evvivio.android.lib.rxretrofit.RetrofitSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit2.Response;

/**
 * 确认订单界面
 */
public class ConfirmOrdersActivity extends RetrofitBaseActivity implements View.OnClickListener {

    public static final String TAG = ConfirmOrdersActivity.class.getSimpleName();
    private RelativeLayout editAddressLayout;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;

    private ListView ordersListView;
    private TextView settlementAmountView;
    private TextView settlementButton;
    private SettingActionView addAddressView;
    /**
     * Null until the first coupon or checkout response arrives; both handlers check it to choose
     * between creating the adapter and updating it.
     */
    private ConfirmOrdersAdapter ordersAdapter;
    // 收货地址
    private Address shippingAddress;
    // 订单信息
    private OrdersEntity ordersEntity;
    // 经过结算器筛选后各店铺可以用的优惠券集合
    private Coupons coupons;
    // 经过结算器包装后所有同一个 item 下的物品（按照不同店铺分组）
    private List<OrderEntity> orderEntities;
    // 是否在下单成功后清除购物车
    private boolean clearCart;

    /**
     * Reads the order data and the clear-cart flag (true when the extra is absent) from the
     * Intent, registers with EventBus, then builds the views; loading data is left to onStart. The
     * ordersEntity extra is required, since getOrderEntities is called on it right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_orders);
        getSaActionBar().setTitle(R.string.confirm_orders);

        // 获取页面数据数据
        ordersEntity = getIntent().getParcelableExtra("ordersEntity");

        // set clear cart
        clearCart = getIntent().getBooleanExtra("clearCart", true);
        // 获取按照店铺筛选后的物品列表集合
        orderEntities = ordersEntity.getOrderEntities();
        // 注册EventBus
        EventBus.getDefault().register(this);
        // 获取视图相关控件，并且监听
        initViews();
    }

    /**
     * Runs refreshView on every start rather than once, so an address added or edited in the
     * screens opened from onClick is shown when the user returns.
     */
    @Override
    public void onStart(){
        super.onStart();
        refreshView();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the EventBus registration in onCreate, so events stop reaching this activity
        // once it is destroyed; the shared address cache is then reset to null.
        EventBus.getDefault().unregister(this);
        // 清空地址缓存
        AddressCache.setAddress((Address) null);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The address views live in a header inflated without a parent and added to the orders
        // ListView, so they scroll together with the order groups.
        View headerView = View.inflate(this, R.layout.list_confirm_order_header, null);
        addAddressView = (SettingActionView) headerView.findViewById(R.id.add_address);
        editAddressLayout = (RelativeLayout) headerView.findViewById(R.id.edit_address);
        nameView = (TextView) headerView.findViewById(R.id.name);
        phoneView = (TextView) headerView.findViewById(R.id.phone);
        addressView = (TextView) headerView.findViewById(R.id.address);

        ordersListView = (ListView) findViewById(R.id.orders);
        // The header must be added before any adapter is set. The adapter is only set later, when
        // the first coupon response or checkout result arrives.
        ordersListView.addHeaderView(headerView);
        settlementAmountView = (TextView) findViewById(R.id.settlement_amount);
        settlementButton = (TextView) findViewById(R.id.settlement_btn);

        // OnClickListener
        addAddressView.setOnClickListener(this);
        editAddressLayout.setOnClickListener(this);
        settlementButton.setOnClickListener(this);
    }

    /**
     * 刷新地址和实付款
     */
    private void refreshView() {
        // 加载地址
        loadAddress();
        // 设置实付款
        settlementAmountView.setText(ordersEntity.getAmount() + "");
        // 获取优惠券信息
        loadCoupons(CheckoutUtils.buildCartParam(CartCache.getCartItems()));
    }

    /**
     * 加载收货地址并展示在界面中
     */
    private void loadAddress() {
        // 请求地址数据
        new AddressLoader(this).load(new AddressLoader.AddressCallback<Address>() {
            @Override
            public void onLoaded(Address address) {
                // When no address is loaded, an empty Address replaces the previous one, so
                // shippingAddress is not null when it is passed to the launcher or the checkout
                // call, and the add-address entry is shown in place of the details.
                if (address != null) {
                    // 地址
                    shippingAddress = address;
                    // 填充数据
                    addAddressView.setVisibility(View.GONE);
                    editAddressLayout.setVisibility(View.VISIBLE);
                    // Name and address use format strings from resources; the address text is the
                    // district followed directly by the street, with no separator.
                    nameView.setText(String.format(getResources().getString(R.string.name), shippingAddress.getShip_name()));
                    phoneView.setText(shippingAddress.getShip_phone());
                    addressView.setText(String.format(getResources().getString(R.string.address),
                            shippingAddress.getShip_district() + shippingAddress.getShip_street()));
                } else {
                    shippingAddress = new Address();
                    addAddressView.setVisibility(View.VISIBLE);
                    editAddressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        if (ClickThrottle.isFastClick())
            return;

        switch (view.getId()) {
            // 跳转结算页面
            case R.id.settlement_btn:
                // shippingAddress may be the empty Address that loadAddress sets when none was
                // found; it is passed as it is.
                CheckoutLauncher.launch(this, shippingAddress, ordersEntity, clearCart);
                break;
            // 添加地址
            case R.id.add_address:
                Router.pageLocal(getActivity(), "com.cytavel.evvivio.ReceivingAddressActivity");

                // 统计
                getAnalytics(this).onEvent("settlement", "create_address", 0);
                break;
            // 修改地址
            case R.id.edit_address:
                // Only the edit path stores key_address_from before opening the address manager;
                // the add path opens a different screen and sets no cache entry.
                Router.setCache("key_address_from", "from_confirm_order_activity");
                Router.pageLocal(getActivity(), "com.cytavel.evvivio.AddressManagerActivity");
                break;

        }
    }

    /**
     * 获取优惠券相关信息，数据来源购物车list
     */
    private void loadCoupons(String skus) {
        // Requests the coupons usable for the given cart parameter string. A failure is only
        // logged, so coupons and the adapter keep their earlier state.
        ApiClient.getCheckoutApi(getActivity())
                .getCheckoutCoupons(skus)
                .subscribe(new RetrofitSubscriber() {
                    @Override
                    protected void onFailure(int status, int code, String msg) {
                        LogUtil.log("checkoutCouponsRequest", msg);
                    }

                    @Override
                    public void onNext(Object result) {
                        onCouponsLoaded((BaseResult) result);
                    }

                    // coupons starts as an empty Coupons, so the adapter never gets null, even
                    // when the response has no data. The first response creates the adapter and
                    // later ones only swap its data. The checkout result handler creates the
                    // adapter itself if no coupon response has arrived yet.
                    public void onCouponsLoaded(BaseResult<Coupons> couponsBaseResult) {
                        // 获取优惠券集合
                        coupons = new Coupons();
                        // A null result or null data keeps the empty Coupons created just above.
                        if (couponsBaseResult != null && couponsBaseResult.getData() != null) {
                            coupons = couponsBaseResult.getData();
                        }
                        if (ordersAdapter == null) {
                            ordersAdapter = new ConfirmOrdersAdapter(orderEntities, coupons);
                            ordersListView.setAdapter(ordersAdapter);
                        } else {
                            ordersAdapter.setData(orderEntities, coupons);
                        }
                    }
                });
    }

    /**
     * Because of the onEventMainThread name, EventBus delivers these events on the main thread.
     * Type 9 builds the sku, selected-coupon and order parameters from the cart cache and sends
     * the checkout request. Type 10, which the coupon-error branch below also posts, reloads
     * coupons. Other types are ignored.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.getType() == 9) {
            //下单请求
            String skus = CheckoutUtils.buildSkusParam(ConfirmOrdersActivity.this, CartCache.getCartItems(), ordersEntity);
            String coupons = CheckoutUtils.buildCouponsParam(CartCache.getSelectedCoupons());
            String orderEntities = CheckoutUtils.buildOrdersParam(ordersEntity);
            // The arguments are, in order: address id, district id as a string, street (empty when
            // there is no address), an empty string, then skus, coupons, the literal "1" and the
            // orders parameter.
            ApiClient.getCheckoutApi(this)
                    .checkout(shippingAddress.getId(),
                            shippingAddress.getShip_district_id() + "",
                            shippingAddress == null ? "" : shippingAddress.getShip_street(),
                            "",
                            skus, coupons, "1", orderEntities)
                    .subscribe(new RetrofitSubscriber() {
                        @Override
                        protected void onFailure(Response retrofit, int status, String msg) {
                            LogUtil.print("CheckoutsRequest ========= failure call : " + msg);
                            // Without a response object there is no HTTP code or error body to
                            // read, so only the log line above is produced.
                            if (retrofit == null)
                                return;
                            int code = retrofit.code();
                            if (code == 400) {
                                // 返回状态码为 400，表示输入有误，做对应处理
                                // Sanity check not passed
                                AssertApiObject assertError =
                                        ApiClient.parse(AssertApiObject.class, retrofit.errorBody());
                                // code == 3，下单失败提示对应优惠券不能用
                                // 遍历根据返回的 ids 将购物车与优惠券相关的字段置空
                                for (int i = 0; i < assertError.getErrors().size(); i += 1) {
                                    // Every error in the list is handled by the branch that the
                                    // response-level code selects, and each error supplies its own
                                    // text and coupon ids.
                                    AssertError error = (AssertError) assertError.getErrors().get(i);
                                    switch (assertError.getCode()) {
                                        case 3:
                                            for (Coupon[] couponArray : CartCache.getSelectedCoupons()) {
                                                for (String couponId : error.getCoupons()) {
                                                    // Each selected-coupon entry is an array whose first
                                                    // slot holds the chosen coupon. A slot whose id
                                                    // matches any id in the error is set to null in the
                                                    // cart cache. For example, error ids [a, b] against
                                                    // selected arrays [[a], [c]] leave [[null], [c]].
                                                    if (couponArray != null && couponArray.length > 0 && couponArray[0] != null && couponArray[0].getId().equals(couponId)) {
                                                        couponArray[0] = null;
                                                    }
                                                }
                                            }
                                            // The coupon error is shown with false and the default
                                            // branch uses true. Posting type 10 then makes
                                            // onEventMainThread reload coupons with the cleared
                                            // selection.
                                            CheckoutUtils.showError(getActivity(), error.getText(), false);
                                            // 刷新优惠券列表
                                            EventBus.getDefault().post(new MessageEvent(10));
                                            break;
                                        // 各种条件不符合下单规定，只需要提示文字就好
                                        default:
                                            CheckoutUtils.showError(getActivity(), error.getText(), true);
                                            break;
                                    }
                                }
                            }
                        }

                        @Override
                        protected void onFailure(int status, int code, String msg) {

                        }

                        @Override
                        public void onNext(Object result) {
                            onCheckoutResult((AssertApiObject) result);
                        }

                        // Applies the returned data to ordersEntity, then shows its amount and
                        // order groups as they stand after that update.
                        public void onCheckoutResult(AssertApiObject<Asserts> result) {
                            // 刷新实付款 以及 商店信息列表
                            ordersEntity.updateOrders(result.getData());
                            settlementAmountView.setText(ordersEntity.getAmount() + "");
                            if (ordersAdapter == null) {
                                // If no coupon response has arrived yet, an empty Coupons set is
                                // used for the new adapter.
                                Coupons shownCoupons = ConfirmOrdersActivity.this.coupons == null
                                        ? new Coupons() : ConfirmOrdersActivity.this.coupons;
                                ordersAdapter = new ConfirmOrdersAdapter(ordersEntity.getOrderEntities(), shownCoupons);
                                ordersListView.setAdapter(ordersAdapter);
                            } else {
                                ordersAdapter.setData(ordersEntity.getOrderEntities(), ConfirmOrdersActivity.this.coupons);
                            }
                        }
                    });
        } else if (event.getType() == 10) {
            // 刷新优惠券
            loadCoupons(CheckoutUtils.buildCartParam(CartCache.getCartItems()));
        }
    }

}
