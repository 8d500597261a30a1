/*
 * Shows one lottery prize order loaded by its id, and lets the user confirm it, fill in a delivery
 * address, open shipment tracking, copy the order number or call service. checkArguments takes the
 * id and a ScratchRecord from the saved state, or else from the launch URI and the Router cache.
 * loadDetail then requests the lottery detail, and bindDetail lays it out, hiding the consignee
 * and shipment sections while the address is unfilled or the order is invalid. bindDetail also
 * keeps the detail's credit order id, and the tracking page is opened with that id rather than
 * exchangeId. The activity stays on the default EventBus from onCreate to onDestroy: codes 62 and
 * 65 reload the page and 63 shows a toast.
 */
package com.cytavel.evvivio.module.credit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.ExchangeDetail;
import com.cytavel.evvivio.bean.credit.ScratchObject;
import com.cytavel.evvivio.bean.credit.ScratchRecord;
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
import com.cytavel.evvivio.specs.util.SkuResolver;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class LotteryDetailActivity extends LwsBaseActivity implements View.OnClickListener {
    /**
     * Lottery record id, used for the detail request and for the address chooser; a fresh launch
     * without it is rejected.
     */
    private String exchangeId;
    /**
     * Set by each bindDetail run and null until the first successful load; openShipDetail sends it
     * to the tracking page.
     */
    private String creditOrderId;

    /**
     * Cached record that is passed to confirmExchange and, before the address chooser opens, put
     * back into the Router cache.
     */
    private ScratchRecord scratchRecord;

    /**
     * Holds the consignee name and address; hidden for unfilled-address and invalid orders.
     */
    private LinearLayout consigneeInfoLayout;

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
     * Visible only while the order's address is still unfilled, as set in bindProduct.
     */
    private TextView fillAddressBtn;

    private LoadingDialog loadingDialog;
    private TextView orderNumberText;
    private TextView orderCreateAtText;
    private TextView orderStatusText;
    /**
     * Kept as a field because bindDetail hides it when there is no order number to copy.
     */
    private TextView copyOrderNumberBtn;

    private TextView shipNameText;
    private TextView shipAddressText;

    private View shipBillContainer;
    private TextView shipCompanyText;
    private TextView shipBillNumberText;
    private View shipDetailView;
    private View shipDivLine;
    private View noShipDetailView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_detail_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive bus messages, and unregistering in onDestroy
        // stops the bus from holding the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        boolean valid = true;
        if (savedInstanceState != null) {
            exchangeId = savedInstanceState.getString("");
            // The keys here must match those written in onSaveInstanceState.
            scratchRecord = savedInstanceState.getParcelable("key_exchange_detail_type");
        } else {
            Uri uri = getIntent().getData();
            exchangeId = uri.getQueryParameter("");
            // The record comes from the Router cache under the key that the saved state also uses;
            // the cast assumes it is a ScratchRecord.
            scratchRecord = (ScratchRecord) Router.getCache("key_exchange_detail_type");
            // Only a missing id fails validation; a missing record does not, and the address
            // chooser can still open without it.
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
        copyOrderNumberBtn = findView(R.id.copy_order_number);

        consigneeInfoLayout = findView(R.id.consignee_info_ll);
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
        fillAddressBtn = findView(R.id.fill_address_btn);

        ((TextView)findViewById(R.id.exchange_title_text)).setText("");
    }

    @Override
    protected void initListeners() {
        // All five clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        confirmBtn.setOnClickListener(this);
        fillAddressBtn.setOnClickListener(this);
        shipDetailView.setOnClickListener(this);
        serviceTel.setOnClickListener(this);
        copyOrderNumberBtn.setOnClickListener(this);
    }

    @Override
    protected void loadDetail() {
        // Both subscriber callbacks dismiss the dialog, so it closes on success and on failure.
        loadingDialog.show();

        // Calls the lottery detail endpoint but gets back the same ExchangeDetail type that the
        // exchange screen uses.
        ApiService.getService(getContext())
                .requestLotteryDetail(exchangeId)
                .subscribe(new RxSubscriber<BaseResult<ExchangeDetail>>() {
                    @Override
                    public void onNext(BaseResult<ExchangeDetail> result) {
                        handleResult(result);
                    }

                    @Override
                    protected void onFailure(int statusCode, int errorNo, String errorMsg) {
                        loadingDialog.dismiss();
                        // On failure the dialog closes and a long toast appears, while the views
                        // keep their earlier content.
                        Toast.makeText(getContext(), "", Toast.LENGTH_LONG).show();
                    }

                    // Dismisses the dialog before binding, so the layout happens with the dialog
                    // already closed.
                    public void handleResult(BaseResult<ExchangeDetail> result) {
                        loadingDialog.dismiss();
                        bindDetail(result.getData());
                    }
                });
    }

    /**
     * Lays out one detail in the header, consignee, shipment and product views; a null payload
     * returns before any of them change, including creditOrderId.
     */
    private void bindDetail(ExchangeDetail detail) {
        if (detail == null) {
            return;
        }

        // Stored as a string so that openShipDetail can pass it straight to the router query.
        creditOrderId = String.valueOf(detail.getCredit_order_id());

        // With an order number the copy button is shown; otherwise the number text is replaced and
        // the button hidden, so copying cannot fire.
        if (!TextUtils.isEmpty(detail.getOrder_no())) {
            setViewText(orderNumberText, detail.getOrder_no());
            copyOrderNumberBtn.setVisibility(View.VISIBLE);
        } else {
            setViewText(orderNumberText, "");
            copyOrderNumberBtn.setVisibility(View.GONE);
        }

        setViewText(orderCreateAtText, DateFormatter.format(detail.getCreated_at(),DateFormatter.DEFAULT_PATTERN));
        // Uses the lottery variant of the status text.
        setViewText(orderStatusText, CreditExchanger.getLotteryStatusText(detail.getStatus()));

        // No consignee is shown while the address is unfilled or the order is invalid; otherwise
        // name and mobile are joined by a space and the address is filled in.
        if (detail.isStateUnfilledAddress() || detail.isStateInvalid()){
            consigneeInfoLayout.setVisibility(View.GONE);
        }else {
            consigneeInfoLayout.setVisibility(View.VISIBLE);
            setViewText(shipNameText, detail.getName() + " " + detail.getMobile());
            setViewText(shipAddressText, detail.getAddress());
        }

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
            // The tracking row and divider are only hidden here and never shown again, so when
            // they are visible that comes from the layout.
            if (!detail.isShow_express_detail()) {
                shipDetailView.setVisibility(View.GONE);
                shipDivLine.setVisibility(View.GONE);
            }
        }else{
            noShipDetailView.setVisibility(View.VISIBLE);
            shipBillContainer.setVisibility(View.GONE);
        }

        bindProduct(detail, detail.getStatus());

        // This runs after the shipment block, so for unfilled-address or invalid orders it
        // overrides that choice and hides both the bill section and the placeholder.
        if (detail.isStateUnfilledAddress() || detail.isStateInvalid()){
            shipBillContainer.setVisibility(View.GONE);
            noShipDetailView.setVisibility(View.GONE);
        }

        // Picks the delivery colour when isProTakeDelivery is true and the order colour otherwise.
        orderStatusText.setTextColor(detail.isProTakeDelivery() ? getResources().getColor(R.color.exchange_detail_order_state_delivery) :
                getResources().getColor(R.color.exchange_detail_order_state_order));
    }

    /**
     * Hides the product block when there is no object. That early return also skips the confirm
     * and fill-address updates, so both buttons keep their earlier visibility.
     */
    private void bindProduct(ExchangeDetail detail, int status) {
        ScratchObject object = detail.getObject();
        productDetailLayout.setVisibility(object == null ? View.GONE : View.VISIBLE);
        if (object == null) {
            return;
        }

        productImage.setImageUrl(object.getCover_image_url());

        String description;
        // The item title wins when the item exists and the title is non-empty; for example, a
        // title "Mug" shows "Mug", while a null item or an empty title falls back to the short
        // description.
        if (object.getItem() != null && !TextUtils.isEmpty(object.getItem().getTitle())) {
            description = object.getItem().getTitle();
        } else {
            description = object.getShort_description();
        }
        setViewText(productName, description);
        setViewText(productOriginPrice, String.format(getString(R.string.rmb_format), object.getPrice()));
        // Spec text is built from the object's specs by SkuResolver.
        setViewText(productSpecText, SkuResolver.resolveSpecs(object.getSpecs()));

        // The quantity is formatted with quantity_f, and the credit, first turned into a string,
        // with credit_number_f.
        setViewText(this.productCount, String.format(getString(R.string.quantity_f), detail.getQuantity()));
        setViewText(productCostBonus, String.format(getString(R.string.credit_number_f), String.valueOf(detail.getCredit())));

        // Confirm is shown only for statuses that CreditExchanger.canConfirm accepts.
        confirmBtn.setVisibility(CreditExchanger.canConfirm(status) ? View.VISIBLE : View.GONE);
        fillAddressBtn.setVisibility(detail.isStateUnfilledAddress() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the express info page by its class name and passes the credit order id, not
     * exchangeId, as a query parameter.
     */
    private void openShipDetail() {
        Router.onPageLocal(getContext(), "com.cytavel.evvivio.module.shop.activity.ExpressInfoActivity")
                .appendQuery("", creditOrderId).route();
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the NBS trace agent before handling it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Confirms with the cached or restored record, not with the loaded detail.
                CreditExchanger.confirmExchange(getContext(), scratchRecord);
                break;
            case R.id.ship_detail:
                openShipDetail();
                break;
            case R.id.copy_order_number:
                // Copies the trimmed text currently shown; empty text is ignored by
                // copyToClipboard.
                copyToClipboard(orderNumberText.getText().toString().trim());
                break;
            case R.id.service_tel:
                PhoneUtils.callServiceTel(getContext());
                break;
            case R.id.fill_address_btn:
                // The record is cached under lottery_exchange_gift only when present, and the
                // address chooser opens with exchangeId either way.
                if (scratchRecord != null) {
                    Router.setCache("lottery_exchange_gift", scratchRecord);
                }
                Router.creditExchangeChooseAddress(getContext(), exchangeId);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the keys that checkArguments reads back when the activity is restored.
        outState.putString("", exchangeId);
        outState.putParcelable("key_exchange_detail_type", scratchRecord);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. Codes 62 and 65 both reload the detail, and code 63
     * shows its data as a short toast; that data must be a String or the cast throws. Other codes
     * are ignored.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 62:
                loadDetail();
                break;

            case 65:
                loadDetail();
                break;

            case 63:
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
