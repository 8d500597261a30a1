/*
 * Shows the cart list kept in CartHolder, lets the user tick items, keeps the select-all icon and
 * the total price in step, and runs checkout as a chain of requests. Checkout posts the ticked sku
 * ids to checkoutGroups, stores the returned groups in CartHolder, asks getPostages for shipping
 * options, then sends items, orders and postages to checkoutsAsserts. Success caches an
 * OrdersEntity and opens ConfirmOrdersActivity. Error code 4 fills limitedItems, which the next
 * cart load applies to item status. EventBus messages of type 7 reload the cart and type 8 only
 * recompute the summary, so the activity registers in onCreate and unregisters in onDestroy.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.CartItemAdapter;
import com.cytavel.evvivio.bean.error.AssertError;
import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.Asserts;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.Postage;
import com.cytavel.evvivio.bean.shop.Postages;
import com.cytavel.evvivio.bean.shopcart.CartGroups;
import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.module.shop.iflashbuy.CartParams;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.module.shop.iflashbuy.loader.CartLoader;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.router.Router;
import com.cytavel.www.onesdk.AlibcHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 购物车界面
 *
 */
public class ShoppingCartActivity extends LwsBaseActivity implements View.OnClickListener {

    private ListView cartList;
    private TextView amountView;
    private LinearLayout selectAllLayout;
    private TextView settlementButton;
    private LoadingDialog loadingDialog;
    /**
     * Created on the first successful load and reused after that through setItems, so the ListView
     * keeps one adapter.
     */
    private CartItemAdapter adapter;
    private View emptyView;
    private View footerView;
    private View goTaobaoView;
    private View netErrorView;
    private View bottomBar;
    /**
     * Rebuilt on each successful load by summing quantities per item id over ticked skus; two
     * ticked skus of one item with quantities 1 and 3 give 4.
     */
    private Map<String, Integer> itemQuantities;//<itemId,quantity> e.g.：6668360830,4 means itemId e.g.：6668360830 has 4 checked count in cart
    //the limitedItems list will be init when received the error code：4
    //if the checked count of this item in the cart is bigger than the limit, the checked item gets status 2
    private Map<String, String> limitedItems;//<itemId, limitedCount>e.g.： <6668360830,2> means this item can only has two limited count in cart
    /**
     * Set only by refreshSummary and read by the select-all click to decide whether that click
     * ticks or unticks everything.
     */
    private boolean allSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, with the matching unregister in onDestroy, lets onEventMainThread
        // receive messages while the activity exists, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.shopping_cart);
        cartList = (ListView) findViewById(R.id.cart_list);
        goTaobaoView = findViewById(R.id.go_taobao_cart);

        // The footer is added here, before loadCartData sets any adapter, because older ListView
        // versions accept footers only before setAdapter.
        footerView = View.inflate(this, R.layout.line_view_bottom, null);
        footerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        bottomBar = findViewById(R.id.bottom);
        cartList.addFooterView(footerView);

        amountView = (TextView) findViewById(R.id.tv_amount);
        // Shows zero until refreshSummary writes the real total.
        amountView.setText(String.format(getResources().getString(R.string.yuan_format), 0));
        selectAllLayout = (LinearLayout) findViewById(R.id.select_all);
        settlementButton = (TextView) findViewById(R.id.go_settlement_btn);

        emptyView = findViewById(R.id.container_empty);

        netErrorView = findViewById(R.id.error_net);
        // Stays hidden until a load fails; tapping it hides it again and reloads.
        netErrorView.setVisibility(View.GONE);

        loadingDialog = new LoadingDialog(getActivity(), "", 200L);
    }

    @Override
    protected void initListeners() {
        goTaobaoView.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        settlementButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart refreshes the cart every time the screen becomes visible, for
        // example when the user comes back from the confirm page.
        loadCartData();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the cart through CartLoader with the loading dialog shown, then refills the shared
     * list, applies quantity limits, updates the empty, footer and bottom-bar views and recomputes
     * the summary.
     */
    private void loadCartData() {

        loadingDialog.show();

        CartLoader.loadCart(this, new CartLoader.CartLoadCallback() {
            @Override
            public void onSuccess(List<CartItem> cartItems) {
                // The CartHolder list is cleared and refilled in place, so the adapter keeps
                // pointing at the same list object.
                getCartItems().clear();
                if (cartItems != null && cartItems.size() > 0) {
                    getCartItems().addAll(cartItems);
                }

                if (getCartItems().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    itemQuantities = new HashMap<>();
                    for (CartItem cartItem : getCartItems()) {
                        if(CartHolder.getCheckedItems().get(cartItem.getSku().getId()) != null){
                            int temp = itemQuantities.get(cartItem.getSku().getItem_id()) != null ? itemQuantities.get(cartItem.getSku().getItem_id()) : 0;
                            itemQuantities.put(cartItem.getSku().getItem_id(), cartItem.getQuantity() + temp);
                        }
                    }
                    // Limits come from an earlier checkout error. If the ticked total for an item
                    // exceeds its limit, each ticked sku of that item gets status 2. Otherwise the
                    // limit entry is dropped so it no longer applies. With limit "2", a ticked
                    // total of 3 marks the skus, while a total of 2 removes the entry.
                    if (limitedItems != null && limitedItems.size() > 0) {
                        for (CartItem cartItem : getCartItems()) {
                            if (limitedItems.get(cartItem.getSku().getItem_id()) != null) {
                                int quantity = itemQuantities.get(cartItem.getSku().getItem_id()) != null ? itemQuantities.get(cartItem.getSku().getItem_id()) : 0;
                                if (quantity > Integer.parseInt(limitedItems.get(cartItem.getSku().getItem_id()))) {
                                    if(CartHolder.getCheckedItems().get(cartItem.getSku().getId()) != null){
                                        cartItem.setStatus(2);
                                    }
                                } else {
                                    limitedItems.remove(cartItem.getSku().getItem_id());
                                }
                            }
                        }
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.GONE);
                }
                if (adapter == null) {
                    adapter = new CartItemAdapter(getCartItems());
                    cartList.setAdapter(adapter);
                } else {
                    adapter.setItems(getCartItems());
                }
                // Runs on both the empty and non-empty paths, so ticked entries for items that are
                // gone or unavailable are pruned and the total is reset.
                refreshSummary();

                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                netErrorView.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reports the click to NBSEventTrace before it is dispatched by view id.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.error_net:
                netErrorView.setVisibility(View.GONE);
                loadCartData();
                break;
            case R.id.go_taobao_cart:
                showTBCartPage(null);
                break;
            case R.id.select_all:
                // The ticked map is always cleared first. When not everything was selected, each
                // selectable item is ticked and put into the map under its sku id. Otherwise items
                // are unticked and the map is left empty. Items with status 1 or no stock are
                // skipped and keep their current flag.
                CartHolder.getCheckedItems().clear();
                for (int i = 0; i < getCartItems().size(); i++) {
                    if (getCartItems().get(i).getStatus() == 1 || getCartItems().get(i).getSku().getStock() <= 0) {
                        continue;
                    }
                    if (!allSelected) {
                        getCartItems().get(i).setbChecked(true);
                        CartHolder.getCheckedItems().put(getCartItems().get(i).getSku_id(), getCartItems().get(i));
                    } else {
                        getCartItems().get(i).setbChecked(false);
                    }
                }
                if (adapter != null) {
                    adapter.setItems(getCartItems());
                }
                refreshSummary();
                break;
            case R.id.go_settlement_btn:

                // Taps that ClickGuard reports as too fast return early, so a double tap does not
                // start two checkouts.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // With nothing ticked, the message depends on whether the cart itself is empty,
                // and no request is sent.
                if (CartHolder.getCheckedItems().size() == 0) {
                    if (getCartItems().size() == 0) {
                        ToastUtil.show(this, R.string.cart_empty);
                    } else {
                        ToastUtil.show(this, R.string.cart_checked_empty);
                    }
                    return;
                }
                checkout();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a comma-separated list of the ticked sku ids in map key order, such as "11,12,13". A
     * comma is added only when another key follows, so there is no trailing comma. No dialog is
     * shown during this first request.
     */
    private void checkout() {
        String skuIds = "";
        Map<String, CartItem> submitCartMap = CartHolder.getCheckedItems();
        Iterator iterator = submitCartMap.keySet().iterator();
        while (iterator.hasNext()) {
            skuIds += submitCartMap.get(iterator.next()).getSku_id();
            if (iterator.hasNext()) {
                skuIds += ",";
            }
        }

        ApiService.getShopApi(this).checkoutGroups(skuIds).subscribe(new RxSubscriber<BaseResult<CartGroups>>() {
            @Override
            public void onNext(BaseResult<CartGroups> cartGroupsBaseResult) {
                handleGroups(cartGroupsBaseResult);
            }

            @Override
            protected void onFailure(int errorCode, int httpCode, String msg) {
                // On failure this step only logs, so the user stays on the cart with no message.
                Logger.log("checkoutGroups ============ failure call : " + msg);
            }

            public void handleGroups(BaseResult<CartGroups> cartGroupsResult) {
                if (cartGroupsResult != null && cartGroupsResult.getData() != null) {
                    // One coupon row with a single slot is allocated for each returned group,
                    // before the groups are stored for the later request builders.
                    CartHolder.setCoupons(new Coupon[cartGroupsResult.getData().getGroups().length][1]);
                    CartHolder.setGroups(cartGroupsResult.getData().getGroups());

                    requestPostagesAndAsserts();


                }
            }
        });
    }

    /**
     * Second and third checkout steps. Postages are fetched for the stored groups, then the assert
     * request is sent with items, orders and those postages. The dialog shown here is dismissed on
     * every path that follows.
     */
    private void requestPostagesAndAsserts() {
        loadingDialog.show();
        String postageJson = CartParams.buildPostageJson(CartHolder.getGroups());

        ApiService.getShopApi(this).getPostages(postageJson).subscribe(new RxSubscriber<BaseResult<Postages>>() {
            @Override
            protected void onFailure(int errorCode, int httpCode, String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(getActivity(), R.string.operate_failed);
            }

            @Override
            public void onNext(BaseResult<Postages> postagesBaseResult) {
                handlePostages(postagesBaseResult);
            }

            public void handlePostages(final BaseResult<Postages> postagesBaseResult) {

                // The postage, items and orders strings are all built from CartHolder and the
                // postage result before the assert request is sent.
                final String postageListToStr = CartParams.postagesToJson(postagesBaseResult.getData());

                final String items_json = CartParams.buildItemsJson(ShoppingCartActivity.this, CartHolder.getGroups());
                String ordersJson = CartParams.buildOrdersJson(CartHolder.getOrders());
                // Each postage list must have at least one entry, because get(0) is called on
                // every list. These marked objects are passed to applyAsserts later.
                for (List<Postage> po : postagesBaseResult.getData().getPostages()) {
                    po.get(0).setSelectStatus(1);//默认选中第一个运费选项
                }

                ApiService.getShopApi(getActivity()).checkoutsAsserts("", "", "", "", items_json, ordersJson, "1", postageListToStr, "")
                        .subscribe(new RxSubscriber<AssertApiObject<Asserts>>() {
                            @Override
                            public void onNext(AssertApiObject<Asserts> assertsAssertApiObject) {
                                handleAsserts(assertsAssertApiObject);
                            }

                            @Override
                            protected void onFailure(retrofit2.Response response, int errorCode, String msg) {
                                Logger.log("checkoutsAssertsRequest ============= failure call : " + msg + " response.code : " + response.code());

                                loadingDialog.dismiss();
                                if (response.code() == 400) {
                                    AssertApiObject apiObject = ApiService.parseErrorBody(AssertApiObject.class, response.errorBody());
                                    if (apiObject == null || apiObject.getErrors() == null || apiObject.getErrors().size() == 0) {
                                        return;
                                    } else {
                                        for (int i = 0; i < apiObject.getErrors().size(); i++) {
                                            AssertError error = (AssertError) apiObject.getErrors().get(i);
                                            switch (error.getCode()) {
                                                case 4:
                                                    limitedItems = new HashMap<>();
                                                    if (error.getItems() != null) {
                                                        limitedItems.putAll(error.getItems());
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        CartParams.showAssertError(getActivity(), ((AssertError) apiObject.getErrors().get(0)).getText(), false);
                                    }
                                }
                                // Type 7 reloads the cart through onEventMainThread, which is how
                                // a new limitedItems map is applied to item status.
                                EventBus.getDefault().post(new EventMessage(7));
                            }

                            @Override
                            protected void onFailure(int errorCode, int httpCode, String msg) {
                                loadingDialog.dismiss();
                                ToastUtil.show(getActivity(), R.string.operate_failed);
                                EventBus.getDefault().post(new EventMessage(7));
                            }

                            // Without data, only the dialog is dismissed. With data, old limits
                            // are cleared, a reload is posted, and an OrdersEntity is built from
                            // the asserts and the postages with their first options marked. It is
                            // cached under the key ConfirmOrdersActivity reads and that page is
                            // opened, after which DiscountFormatter processes the returned orders.
                            public void handleAsserts(AssertApiObject<Asserts> assertsAssertApiObject) {
                                loadingDialog.dismiss();
                                if (assertsAssertApiObject.getData() != null) {
                                    if(limitedItems != null){
                                        limitedItems.clear();
                                    }
                                    EventBus.getDefault().post(new EventMessage(7));
                                    OrdersEntity ordersEntity = new OrdersEntity();
                                    ordersEntity.applyAsserts(assertsAssertApiObject.getData(), postagesBaseResult.getData());
                                    Router.setCache("key_order_confirm_order_entity", ordersEntity);

                                    Router.pageLocal(getActivity(), "com.cytavel.evvivio.module.shop.activity.ConfirmOrdersActivity");

                                    DiscountFormatter.processOrders(getActivity(), assertsAssertApiObject.getData().getOrders());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Prunes unavailable items from the ticked map, decides the select-all state by comparing the
     * map size with the count of selectable items, then totals price times quantity over the
     * ticked map. Ticked entries priced "12.50" with quantity 2 and "3" with quantity 1 display
     * 28.00.
     */
    private void refreshSummary() {
        int countValidCartItem = 0;
        for (CartItem item : getCartItems()) {
            // Only status 1, or status 0 with stock below 1, is excluded. Items with any other
            // status count as selectable whatever their stock.
            if (item.getStatus() == 1 || (item.getStatus() == 0 && item.getSku().getStock() < 1)) {
                com.cytavel.evvivio.module.shop.iflashbuy.CartHolder.getCheckedItems().remove(item.getSku_id());
                continue;
            }
            countValidCartItem++;
        }

        if (countValidCartItem != 0) {
            // Select-all shows as on only when the ticked count equals the selectable count. It
            // shows as off when nothing is selectable.
            if (com.cytavel.evvivio.module.shop.iflashbuy.CartHolder.getCheckedItems().size() == countValidCartItem) {
                allSelected = true;
                ((ImageView) findViewById(R.id.iv_select_all)).setImageResource(R.drawable.btn_check_selected);
            } else {
                allSelected = false;
                ((ImageView) findViewById(R.id.iv_select_all)).setImageResource(R.drawable.btn_check_normal);
            }
        } else {
            allSelected = false;
            ((ImageView) findViewById(R.id.iv_select_all)).setImageResource(R.drawable.btn_check_normal);
        }

        double totalMoney = 0;
        for (Map.Entry<String, CartItem> entry : com.cytavel.evvivio.module.shop.iflashbuy.CartHolder.getCheckedItems().entrySet()) {
            // Prices are stored as strings and parsed here, and the total is formatted to two
            // decimals.
            double price = Double.parseDouble(entry.getValue().getSku().getPrice());
            totalMoney += price * entry.getValue().getQuantity();
        }
        amountView.setText(String.format(getResources().getString(R.string.yuan_format), new DecimalFormat("0.00").format(totalMoney)));
    }

    /**
     * The sticky broadcast carries a false flag and stays available to receivers registered later,
     * then the external cart page opens with the pid from AppConfig.
     */
    public void showTBCartPage(final View view) {
        Intent showTBTitleIntent = new Intent("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW");
        showTBTitleIntent.putExtra("ali_web_title_right_view_show", false);
        sendStickyBroadcast(showTBTitleIntent);

        AlibcHelper.openCartPage(getActivity(), AppConfig.getTaobaoPid());
    }

    /**
     * The list lives in CartHolder, not in this activity, so the request builders and other
     * screens work on the same items.
     */
    private List<CartItem> getCartItems() {
        return com.cytavel.evvivio.module.shop.iflashbuy.CartHolder.getCartItems();
    }

    /**
     * EventBus calls methods with this name on the main thread, so the views can be updated
     * directly. Types other than 7 and 8 are ignored.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.getType() == 7) {
            loadCartData();
        } else if (event.getType() == 8) {
            refreshSummary();
        }
    }
}
