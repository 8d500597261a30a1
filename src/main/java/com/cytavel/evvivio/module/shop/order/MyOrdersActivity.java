/*
 * Shows the signed-in user's shop orders in a pull-to-refresh list, loading them page by page from
 * the order service into one shared orders list that the inner adapter renders. Pull-to-refresh
 * and returning to the screen reset the page counter, so the next response replaces the list;
 * reaching the last item requests more while the server reports a next page. A TickHandler seeded
 * with the server timestamp counts seconds and is passed to each row view. Row action buttons,
 * payment results and the detail screen's result feed back into the list by reloading it or
 * replacing one order in place.
 */
package com.cytavel.evvivio.module.shop.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.evvivio.android.lib.rxretrofit.RetrofitSubscriber;
import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.RetrofitBaseActivity;
import com.cytavel.evvivio.SettlementSuccessActivity;
import com.cytavel.evvivio.bean.shop.Order;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.bean.shop.OrderInfo;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.bean.shop.Orders;
import com.cytavel.evvivio.config.UserSession;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.netservice.ApiClient;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.util.ActionButtonHelper;
import com.cytavel.evvivio.util.ClickThrottle;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.util.LogUtil;
import com.cytavel.evvivio.util.PreferenceUtil;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.view.SettingItemView;
import com.cytavel.evvivio.view.SimpleMessageView;
import com.cytavel.evvivio.view.toast.PayResultToast;
import com.cytavel.evvivio.view.order.MyOrderItemView;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends RetrofitBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BaseActivity.LoadingListener,
        PullToRefreshBase.OnRefreshListener,
        PullToRefreshBase.OnLastItemVisibleListener {

    private PullToRefreshListView listView;
    /**
     * Backs the adapter directly; every load, reload and single-order refresh edits this list and
     * then notifies the adapter.
     */
    private List<OrderCompact> orders = new ArrayList<>();

    private boolean hasMore;
    /**
     * True while a page request is in flight; onLastItemVisible checks it so scrolling to the end
     * cannot start overlapping requests.
     */
    private boolean loadingOrders;

    private OrderListAdapter adapter;
    private SimpleMessageView emptyView;
    private ItemService itemService;
    /**
     * Set when a row's action button starts, and read in onActivityResult to decide whether a
     * successful payment was a gift order.
     */
    private OrderCompact selectedOrder;

    private ShareHelper dialogHelper = new ShareHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the login screen opens and this activity finishes before any
        // view or request is set up.
        if (UserSession.getInstance(getActivityContext()).getUser() == null) {
            Router.login(getActivityContext());
            finish();
        } else {

            setLoadingMessage(R.string.action_doing_tip);
            setContentView(R.layout.activity_my_orders);
            itemService = AlibabaSDK.getService(ItemService.class);
            initViews();
            setLoadingMessage(R.string.dialog_note_loading_orders);
            loadOrders(true);
            setLoadingListener(this);
        }
    }

    @Override
    public String getPageName() {
        return "me_my_orders";
    }

    private void initViews() {
        getTitleBar().setTitle(getString(R.string.profile_my_order));
        listView = (PullToRefreshListView) findViewById(R.id.my_orders);
        listView.setOnLastItemVisibleListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        ((ListView) listView.getRefreshableView()).setFriction(ViewConfiguration
                .getScrollFriction() * 5);
        // The header row opens the external order page through the Alibaba item service; as a
        // ListView header it shifts adapter positions by one, which onItemClick handles by asking
        // the parent for the item.
        SettingItemView view = new SettingItemView(this);
        view.setIconAndText(R.drawable.ic_more_contribution, R.string.profile_my_taobao_order);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                showPage(null);
            }
        });
        ((ListView) listView.getRefreshableView()).addHeaderView(view);
        listView.setOnItemClickListener(this);
        emptyView = (SimpleMessageView) findViewById(R.id.container_empty);

        listView.requestFocus();
    }

    @Override
    public void setupTitleRightLayout(LinearLayout container) {
        super.setupTitleRightLayout(container);
        TextView rightTitle = new TextView(this);
        // onClick matches this id to open the URL stored in preferences under
        // ShopCommonQuestionURL.
        rightTitle.setId(R.id.ya_right_title_text_id);
        rightTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rightTitle.setMinimumWidth(DensityUtil.dpToPx(50));
        rightTitle.setGravity(Gravity.CENTER);
        rightTitle.setText("常见问题");
        int padding = DensityUtil.dpToPx(5);
        rightTitle.setPadding(padding, DensityUtil.dpToPx(7), padding, padding);

        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        rightTitle.setTextColor(getResources().getColor(R.color.white));
        rightTitle.setEllipsize(TextUtils.TruncateAt.END);
        rightTitle.setSingleLine(true);
        rightTitle.setOnClickListener(this);
        // Index 0 places this text before any views the superclass added to the container.
        container.addView(rightTitle, 0);
    }

    private void loadOrders(boolean showLoading) {
        // Set before the request so onLastItemVisible ignores further triggers until a response or
        // failure clears it.
        loadingOrders = true;
        if (showLoading) {
            getLoadingDialog().show();
        }
        ApiClient.getOrderService(this).getOrders(getPageOffset()).subscribe(new RetrofitSubscriber() {
            @Override
            public void onNext(Object o) {
                handleOrders((BaseResult<Orders>) o);
            }

            @Override
            protected void onFailure(int errCode, int httpCode, String errMsg) {
                LogUtil.error(errMsg);
                loadingOrders = false;
                getLoadingDialog().dismiss();
                listView.onRefreshComplete();
                // On failure the list keeps its current contents; the empty view appears only if
                // nothing was loaded yet.
                showEmptyMessage(R.string.load_data_failed);
            }

            public void handleOrders(final BaseResult<Orders> orderResult) {
                loadingOrders = false;
                // page goes up once per successful response: after onRefresh or onRestart set it
                // to 0, the first response makes it 1 and clears the old list, while later
                // responses (page 2, 3, ...) append.
                page++;
                Orders orders = orderResult.getData();
                if (page == 1) {
                    MyOrdersActivity.this.orders.clear();
                }
                MyOrdersActivity.this.orders.addAll(orders.getObjects());
                if (adapter == null) {
                    adapter = new OrderListAdapter();
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // More pages exist only when paging is present with a non-empty next URL;
                // otherwise onLastItemVisible stops requesting.
                hasMore = orders.getPaging() != null && !StringUtils.isEmpty(orders.getPaging().getNextUrl());
                // Restarts the once-per-second tick from the server timestamp on each page, so all
                // rows share a clock based on server time.
                tickHandler.setElapsedSeconds(orders.getServerTimestamp());
                listView.onRefreshComplete();
                getLoadingDialog().dismiss();
                showEmptyMessage(R.string.order_empty_text);
            }
        });
    }


    private void showEmptyMessage(int emptyMsgId) {
        emptyView.setMessage(emptyMsgId);
        // The same method serves success and failure; only the message differs, and visibility
        // depends only on whether the list is empty.
        emptyView.setVisibility(this.orders.size() == 0 ? View.VISIBLE : View.GONE);
    }


    public void showPage(android.view.View view) {
        // A sticky broadcast stays available to receivers registered later, so the page opened
        // next can still read the false flag.
        Intent intent = new Intent("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW");
        intent.putExtra("ali_web_title_right_view_show", false);
        sendStickyBroadcast(intent);
        // Both trade callbacks are empty, so this screen does not react to payment or failure on
        // the opened page.
        itemService.showPage(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        }, null, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4 ");
    }


    class OrderListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Recycled row views are fully rebound, including the first-item flag, because
            // convertView may come from any position.
            MyOrderItemView orderView = (MyOrderItemView) (convertView == null ? new MyOrderItemView(MyOrdersActivity.this) : convertView);
            orderView.setFirstItem(position == 0);
            orderView.bind(position, MyOrdersActivity.this, tickHandler, MyOrdersActivity.this.orders.get(position), dialogHelper, new ActionButtonHelper.ActionButtonListener() {
                @Override
                public void onStart(boolean showLoading) {
                    // Remembered so onActivityResult can inspect this order when a payment returns
                    // with request code 1000.
                    selectedOrder = MyOrdersActivity.this.orders.get(position);
                    if (showLoading) {
                        getLoadingDialog().show();
                    }
                }

                @Override
                public void onSuccess() {
                    getLoadingDialog().dismiss();
                    // After an action succeeds the orders are requested again with the loading
                    // dialog shown.
                    loadOrders(true);
                }

                @Override
                public void onFailure(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(parent.getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                    getLoadingDialog().dismiss();
                }
            });
            return orderView;
        }
    }

    private TickHandler tickHandler = new TickHandler();

    public class TickHandler extends Handler {
        private long elapsedSeconds;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each handled tick schedules the next one, so the count keeps rising until onStop
            // removes messages or setElapsedSeconds resets it.
            if (msg.what == 0x400) {
                elapsedSeconds++;
                sendEmptyMessageDelayed(0x400, 1000);
            }
        }

        public long getElapsedSeconds() {
            return elapsedSeconds;
        }

        public void setElapsedSeconds(long time) {
            this.elapsedSeconds = time;
            // Removing pending ticks first keeps one message chain; without it every page load
            // would add another chain and the count would speed up.
            removeMessages(0x400);
            sendEmptyMessageDelayed(0x400, 1000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Request code 17 sent to the detail page is the one onActivityResult checks before
        // refreshing a single order.
        if (!ClickThrottle.isFastClick()) {
            OrderCompact order = (OrderCompact) parent.getItemAtPosition(position);
            Router.onPage(getActivityContext(), "order_detail")
                    .appendQuery("order_type", "order_normal")
                    .appendQuery("id", order.getOrderNo())
                    .appendQuery("activity_for_result_code", 17).route();
        }
    }

    @Override
    public void onLastItemVisible() {
        if (hasMore && !loadingOrders) {
            loadOrders(true);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resetting page makes handleOrders clear the list on the next response instead of
        // appending.
        page = 0;
        loadOrders(false);
    }

    @Override
    public void onLoading(boolean loading) {
        // Closes the share dialog whenever the base activity starts showing its loading state.
        if (loading && dialogHelper != null) {
            dialogHelper.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.ya_right_title_text_id:
                Router.url(this, PreferenceUtil.getString(this, "ShopCommonQuestionURL"), null, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads from the first page, which also restarts the tick that
        // onStop cancelled.
        page = 0;
        loadOrders(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            getLoadingDialog().dismiss();
            if (resultCode == RESULT_OK) {
                // Unrecognized pay_result strings keep -1 and reach the default branch, showing no
                // toast.
                int iPayResult = -1;
                String pay_result = data.getExtras().getString("pay_result");
                String error_msg = data.getExtras().getString("error_msg");
                switch (pay_result) {
                    case "fail":
                        iPayResult = 1;
                        break;
                    case "success":
                        iPayResult = 0;
                        break;
                    case "cancel":
                        iPayResult = 2;
                        break;
                    case "invalid":
                        iPayResult = 3;
                        break;
                    default:

                }
                switch (iPayResult) {
                    case 0: {
                        PayResultToast.show(this, "支付成功");
                        Intent resultIntent = new Intent(this, SettlementSuccessActivity.class);
                        // Gift orders (type 2) pass their first line item, stamped with the order
                        // number, to the success screen.
                        if (selectedOrder != null && selectedOrder.getType() == 2) {
                            resultIntent.putExtra("gift_for_present", true);
                            OrderItemInfo order = selectedOrder.getOrderItems().get(0);
                            order.setOrderNo(selectedOrder.getOrderNo());
                            resultIntent.putExtra("present_info", order);
                        }
                        startActivity(resultIntent);
                        // Recreating the activity rebuilds the screen and reloads the list from
                        // scratch after a successful payment.
                        recreate();
                    }
                    break;
                    case 1:
                        PayResultToast.show(this, "支付失败");

                        break;
                    case 2:
                        PayResultToast.show(this, "支付取消");

                        break;
                    case 3:
                        PayResultToast.show(
                                this,
                                "支付失败，您没有安装微信");

                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == 17 &&
                resultCode == 257) {
            // The detail screen returns the row position as a long; the default -1 makes
            // refreshOrder do nothing.
            refreshOrder((int) data.getLongExtra("position", -1), data.getStringExtra("order_number"));
        }
    }


    private void refreshOrder(final int position, String orderNumber) {
        if (position == -1 || TextUtils.isEmpty(orderNumber)) {
            return;
        }
        getLoadingDialog().show();
        ApiClient.getOrderService(this).getOrder(orderNumber).subscribe(new RetrofitSubscriber() {
            @Override
            public void onNext(Object o) {
                handleOrder((BaseResult<Order>) o);
            }

            @Override
            protected void onFailure(int errCode, int httpCode, String errMsg) {
                getLoadingDialog().hide();
                LogUtil.error(errMsg);
                ToastUtil.show(MyOrdersActivity.this, "更新失败,刷新下看看咯~");
            }

            public void handleOrder(BaseResult<Order> orderBaseResult) {
                OrderInfo orderInfo = orderBaseResult.getData().getOrder();
                // The fetched OrderInfo replaces the entry at the same index, so the row keeps its
                // place; position must still be valid for the current list.
                orders.remove(position);
                orders.add(position, orderInfo);
                adapter.notifyDataSetChanged();
                getLoadingDialog().hide();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the tick chain while the screen is hidden; the reload in onRestart starts it
        // again.
        tickHandler.removeCallbacksAndMessages(null);
    }
}
