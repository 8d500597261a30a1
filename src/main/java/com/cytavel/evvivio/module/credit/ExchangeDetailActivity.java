/*
 * Shows one credit exchange order loaded from the server by its id, and lets the user confirm it,
 * open its shipment tracking page, copy the order number or call service. checkArguments takes the
 * exchange id and an ExchangeRecord from the saved state, or else from the launch URI and the
 * Router cache. loadDetail then requests an ExchangeDetail for that id, and bindDetail fills the
 * order, consignee, shipment and product views from it. The activity stays registered with the
 * default EventBus from onCreate to onDestroy, and event code 45 runs loadDetail again.
 */
package com.cytavel.evvivio.module.credit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.ExchangeDetail;
import com.cytavel.evvivio.bean.credit.ExchangeRecord;
import com.cytavel.evvivio.bean.credit.ScratchObject;
import com.cytavel.evvivio.component.util.DateFormatter;
import com.cytavel.evvivio.util.PhoneUtils;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class ExchangeDetailActivity extends LwsBaseActivity implements View.OnClickListener {
    /**
     * Server id of the exchange, used for the detail request and for the tracking page;
     * checkArguments rejects a fresh launch when it is empty.
     */
    private String exchangeId;

    /**
     * Record from the Router cache, kept across recreation; it is never used for display, only
     * handed to CreditExchanger.confirmExchange when confirm is tapped.
     */
    private ExchangeRecord exchangeRecord;

    private View productDetailLayout;
    private NetImageView productImage;
    private TextView productName;
    private TextView productOriginPrice;
    private TextView productCount;
    private TextView productSpecText;
    private TextView productCostBonus;
    private TextView freightPriceText;
    private TextView serviceTel;
    private TextView confirmBtn;

    /**
     * Shown at the start of every loadDetail and dismissed by both the success and the failure
     * callbacks.
     */
    private LoadingDialog loadingDialog;
    private TextView orderNumberText;
    private TextView orderCreateAtText;
    private TextView orderStatusText;

    private TextView shipNameText;
    private TextView shipAddressText;

    /**
     * The shipment views below are switched between the bill section and the no-shipment
     * placeholder by bindDetail.
     */
    private View shipBillContainer;
    private TextView shipCompanyText;
    private TextView shipBillNumberText;
    private View shipDetailView;
    private View shipDivLine;
    private View noShipDetailView;

    public static final String TAG = ExchangeDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive bus messages; the matching unregister in
        // onDestroy stops the bus from holding the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_detail_layout;
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // Only the fresh-launch branch can clear this flag; a restored state is always accepted.
        boolean valid = true;
        // The bundle keys match those written in onSaveInstanceState, so the two methods must
        // change together.
        if (savedInstanceState != null) {
            exchangeId = savedInstanceState.getString("");
            exchangeRecord = savedInstanceState.getParcelable("key_exchange_detail_record");
        } else {
            // Read from the Router cache under the same key the saved state uses; the cast assumes
            // the cached object is an ExchangeRecord.
            exchangeRecord = (ExchangeRecord) Router.getCache("key_exchange_detail_record");
            Uri uri = getIntent().getData();
            exchangeId = uri.getQueryParameter("");
            // Only a missing id makes the arguments invalid; a missing record does not.
            if (TextUtils.isEmpty(exchangeId)) {
                valid = false;
            }
        }
        return valid;
    }

    @Override
    protected void initViews() {
        // Built here so that loadDetail has a dialog to show.
        loadingDialog = new LoadingDialog(getContext(), getResources().getString(R.string.dialog_note_loading_orders), 300L);
        getAppActionBar().setTitle("");

        orderNumberText = findView(R.id.tv_order_number);
        orderCreateAtText = findView(R.id.tv_order_create_at);
        orderStatusText = findView(R.id.tv_order_status);

        shipNameText = findView(R.id.tv_ship_name);
        shipAddressText = findView(R.id.tv_ship_address);
        shipBillContainer = findView(R.id.ship_bill_container);
        shipCompanyText = findView(R.id.ship_company);
        shipBillNumberText = findView(R.id.ship_bill_number);
        shipDetailView = findView(R.id.ship_detail);
        shipDivLine = findView(R.id.ship_div_line);
        noShipDetailView = findView(R.id.no_ship_detail);

        productDetailLayout = findView(R.id.product_detail_ll);
        productImage = findView(R.id.product_image);
        productName = findView(R.id.product_name);
        productOriginPrice = findView(R.id.product_origin_price);
        productCount = findView(R.id.product_count);
        productSpecText = findView(R.id.product_spec_text);
        productCostBonus = findView(R.id.product_cost_bonus);
        freightPriceText = findView(R.id.freight_price_text);
        serviceTel = (TextView) findViewById(R.id.service_tel);
        confirmBtn = findView(R.id.confirm_btn);
    }

    @Override
    protected void initListeners() {
        // All four clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        confirmBtn.setOnClickListener(this);
        shipDetailView.setOnClickListener(this);
        serviceTel.setOnClickListener(this);
        findViewById(R.id.copy_order_number).setOnClickListener(this);
    }

    @Override
    protected void loadDetail() {
        // Both subscriber callbacks dismiss the dialog, so it closes whichever way the request
        // ends.
        loadingDialog.show();

        // A successful response goes through handleResult into bindDetail on the returned data.
        ApiService.getService(getContext())
                .requestExchangeDetail(exchangeId)
                .subscribe(new RxSubscriber<BaseResult<ExchangeDetail>>() {
                    @Override
                    public void onNext(BaseResult<ExchangeDetail> result) {
                        handleResult(result);
                    }

                    @Override
                    protected void onFailure(int statusCode, int errorNo, String errorMsg) {
                        loadingDialog.dismiss();
                        // On failure the dialog closes and a long toast appears, while the views
                        // keep whatever they showed before.
                        Toast.makeText(getContext(), "", Toast.LENGTH_LONG).show();
                    }

                    public void handleResult(BaseResult<ExchangeDetail> result) {
                        loadingDialog.dismiss();
                        bindDetail(result.getData());
                    }
                });
    }

    /**
     * Lays out one detail in the header, consignee, shipment and product views; a null payload
     * leaves the whole page unchanged.
     */
    private void bindDetail(ExchangeDetail detail) {
        if (detail == null) {
            return;
        }

        setViewText(orderNumberText, detail.getOrder_no());
        // The creation time is formatted with DateFormatter's default pattern.
        setViewText(orderCreateAtText, DateFormatter.format(detail.getCreated_at(),DateFormatter.DEFAULT_PATTERN));
        setViewText(orderStatusText, CreditExchanger.getStatusText(detail.getStatus()));
        // Name and mobile share one line, separated by a space; for example, name "A" and mobile
        // "100" show as "A 100".
        setViewText(shipNameText, detail.getName() + " " + detail.getMobile());
        setViewText(shipAddressText, detail.getAddress());

        // A non-empty express number shows the bill section, hides the placeholder and stores the
        // detail as the tracking row's tag.
        if (!TextUtils.isEmpty(detail.getExpress_no())){
            shipBillContainer.setVisibility(View.VISIBLE);
            noShipDetailView.setVisibility(View.GONE);
            // A missing or empty company name is replaced before display.
            String company = TextUtils.isEmpty(detail.getExpress_type_cn()) ? "" : detail.getExpress_type_cn();
            setViewText(shipCompanyText, company);
            setViewText(shipBillNumberText, detail.getExpress_no());
            shipDetailView.setTag(detail);
            // The tracking row and its divider are only ever hidden here, never shown again, so
            // when they are visible that comes from the layout.
            if (!detail.isShow_express_detail()) {
                shipDetailView.setVisibility(View.GONE);
                shipDivLine.setVisibility(View.GONE);
            }
        }else{
            noShipDetailView.setVisibility(View.VISIBLE);
            shipBillContainer.setVisibility(View.GONE);
        }

        // The status is passed on because bindProduct uses it to decide whether the confirm button
        // is visible.
        bindProduct(detail, detail.getStatus());

        // Picks the delivery colour when isProTakeDelivery is true and the order colour otherwise.
        orderStatusText.setTextColor(detail.isProTakeDelivery() ? getResources().getColor(R.color.exchange_detail_order_state_delivery) :
                getResources().getColor(R.color.exchange_detail_order_state_order));
    }

    /**
     * Hides the product block when the detail has no object. That early return also skips the
     * confirm-button update, so the button keeps its earlier visibility.
     */
    private void bindProduct(ExchangeDetail detail, int status) {
        ScratchObject object = detail.getObject();
        productDetailLayout.setVisibility(object == null ? View.GONE : View.VISIBLE);
        if (object == null) {
            return;
        }

        productImage.setImageUrl(object.getCover_image_url());
        setViewText(productName, object.getShort_description());
        // The price is formatted with rmb_format, and on the next lines the quantity with
        // quantity_f and the credit, first turned into a string, with credit_number_f.
        setViewText(productOriginPrice, String.format(getString(R.string.rmb_format), object.getPrice()));
        setViewText(this.productCount, String.format(getString(R.string.quantity_f), detail.getQuantity()));
        setViewText(productCostBonus, String.format(getString(R.string.credit_number_f), String.valueOf(detail.getCredit())));
        // Confirm is shown only for statuses that CreditExchanger.canConfirm accepts.
        confirmBtn.setVisibility(CreditExchanger.canConfirm(status) ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the express info page by its class name and passes exchangeId as a query parameter.
     */
    private void openShipDetail() {
        Router.onPageLocal(getContext(), "com.cytavel.evvivio.module.shop.activity.ExpressInfoActivity")
                .appendQuery("", exchangeId).route();
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the NBS trace agent before handling it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Confirms with the record from the cache or saved state, not with the loaded
                // detail.
                CreditExchanger.confirmExchange(getContext(), exchangeRecord);
                break;
            case R.id.ship_detail:
                openShipDetail();
                break;
            case R.id.copy_order_number:
                // Copies the trimmed text currently shown, which is whatever bindDetail last wrote
                // or else the layout's own text; empty text is ignored by copyToClipboard.
                copyToClipboard(orderNumberText.getText().toString().trim());
                break;
            case R.id.service_tel:
                PhoneUtils.callServiceTel(getContext());
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the keys that checkArguments reads back when the activity is restored.
        outState.putString("", exchangeId);
        outState.putParcelable("key_exchange_detail_record", exchangeRecord);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. Code 45 reloads the detail and code 46 shows the
     * event data as a short toast; the data must be a String or the cast throws. Other codes are
     * ignored.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 45:
                loadDetail();
                break;

            case 46:
                String message = (String)eventMessage.getData();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void copyToClipboard(String text) {
        // Empty text is skipped, so nothing is copied and no toast appears.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("copied_text", text));
            ToastUtil.show(this, "");
        }
    }
}
