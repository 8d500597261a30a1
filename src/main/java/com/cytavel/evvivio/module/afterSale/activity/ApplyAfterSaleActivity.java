/*
 * Fills an AfterSaleBody from the launching uri and the form, then submits it. The uri gives
 * order, sku and bought quantity; the type and reason pickers each set their field and refresh the
 * submit option's state; the counter sets the quantity and refetches the refund amount. Submitting
 * sends the body's fields and, on success, opens the review page for the new request and closes
 * this one.
 */
package com.cytavel.evvivio.module.afterSale.activity;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.after_sale.AfterSaleBody;
import com.cytavel.evvivio.bean.after_sale.AfterSaleParams;
import com.cytavel.evvivio.bean.after_sale.AfterSaleResult;
import com.cytavel.evvivio.bean.after_sale.RefundAmount;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.afterSale.view.CountView;
import com.cytavel.evvivio.module.afterSale.view.LimitLengthEditTextLayout;
import com.cytavel.evvivio.module.afterSale.view.RadioGroupAfterSaleType;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Applies for after-sale service on an item of an order: type, reason, quantity (at most what was
 * bought) and a description. Submitting is possible once the form is complete; the request then
 * opens for review.
 */
public class ApplyAfterSaleActivity extends LwsBaseActivity implements View.OnClickListener {

    /**
     * The one request being built; every listener writes into it and the submit call reads from
     * it.
     */
    private final AfterSaleBody body = new AfterSaleBody();

    private RadioGroupAfterSaleType typeGroup;
    private RadioGroupAfterSaleType reasonGroup;
    private CountView countView;
    private LimitLengthEditTextLayout descriptionLayout;
    private TextView refundView;

    @Override
    protected boolean checkArguments(android.os.Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        // Only the order number is required; a missing sku id is stored as null, while the
        // quantity parameter must be a number.
        if (uri == null || uri.getQueryParameter(Router.KEY_APPLY_AFTER_SALE_ORDER_NO) == null) {
            return false;
        }
        body.setOrder_no(uri.getQueryParameter(Router.KEY_APPLY_AFTER_SALE_ORDER_NO));
        body.setSku_id(uri.getQueryParameter(Router.KEY_APPLY_AFTER_SALE_SKU_ID));
        body.setQuantity(Integer.parseInt(uri.getQueryParameter(Router.KEY_APPLY_AFTER_SALE_QUANTITY)));
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_after_sale;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.after_sale_apply_title);
        getAppActionBar().setRightOption(R.string.after_sale_submit, this);
        // The submit option starts unselected, and onClick ignores it until the form is complete.
        getAppActionBar().setRightOptionSelected(false);
        typeGroup = (RadioGroupAfterSaleType) findViewById(R.id.after_sale_types);
        reasonGroup = (RadioGroupAfterSaleType) findViewById(R.id.after_sale_reasons);
        countView = (CountView) findViewById(R.id.after_sale_count);
        descriptionLayout = (LimitLengthEditTextLayout) findViewById(R.id.after_sale_description);
        refundView = (TextView) findViewById(R.id.after_sale_refund);
        // The counter runs from 1 to the quantity bought and starts at the top, e.g. 3 bought
        // gives a range of 1 to 3 showing 3.
        countView.setMin(1);
        countView.setMax(body.getQuantity());
        countView.setCount(body.getQuantity());
    }

    @Override
    protected void bindListeners() {
        typeGroup.setOnCheckedChangeListener(new RadioGroupAfterSaleType.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int type) {
                // Picking a type or a reason re-checks the whole form, so the submit option turns
                // on only once body reports it complete.
                body.setType(type);
                getAppActionBar().setRightOptionSelected(body.isFormEnale());
            }
        });
        reasonGroup.setOnCheckedChangeListener(new RadioGroupAfterSaleType.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int reason) {
                body.setReason(reason);
                getAppActionBar().setRightOptionSelected(body.isFormEnale());
            }
        });
        countView.setOnCountChangeListener(new CountView.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                // A count change updates the quantity and refetches the refund, but does not
                // re-check the form.
                body.setQuantity(count);
                loadRefundAmount();
            }
        });
    }

    @Override
    protected void loadData() {
        // Type and reason options come from the server; a failure only shows its message.
        ApiService.getAfterSaleService(this).getParams().subscribe(new RxSubscriber<BaseResult<AfterSaleParams>>() {
            @Override
            public void onNext(BaseResult<AfterSaleParams> result) {
                typeGroup.setConfigParams(result.getData().getTypes());
                reasonGroup.setConfigParams(result.getData().getReasons());
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                ToastUtil.show(getContext(), message);
            }
        });
        // Also fetches the refund for the starting quantity, without waiting for the options.
        loadRefundAmount();
    }

    /**
     * Asks for the refund of the current order, sku and quantity; a failure clears the shown
     * amount so the old figure does not stay beside the new count.
     */
    private void loadRefundAmount() {
        ApiService.getAfterSaleService(this).getRefundAmount(body.getOrder_no(), body.getSku_id(), body.getQuantity())
                .subscribe(new RxSubscriber<BaseResult<RefundAmount>>() {
                    @Override
                    public void onNext(BaseResult<RefundAmount> result) {
                        refundView.setText(getString(R.string.after_sale_refund_format, result.getData().getRefund_amount()));
                    }

                    @Override
                    protected void onFailure(int httpCode, int errorCode, String message) {
                        refundView.setText("");
                        ToastUtil.show(getContext(), message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only the action bar's right title submits, and only while selected and outside
        // ClickGuard's fast-click window; the description is read from the field here, at submit
        // time.
        if (v.getId() == R.id.action_bar_right_title && getAppActionBar().getRightOptionSelected() && !ClickGuard.isFastClick()) {
            body.setUser_description(descriptionLayout.getText());
            ApiService.getAfterSaleService(this).apply(body.getOrder_no(), body.getSku_id(), body.getType(), body.getReason(),
                    body.getQuantity(), body.get(body.getUser_description()), body.get(body.getImage_keys()))
                    .subscribe(new RxSubscriber<BaseResult<AfterSaleResult>>() {
                        @Override
                        public void onNext(BaseResult<AfterSaleResult> result) {
                            // The new request's id opens its review page, and this form closes so
                            // Back does not return to it.
                            Router.reviewAfterSale(getContext(), result.getData().getId());
                            finish();
                        }

                        @Override
                        protected void onFailure(int httpCode, int errorCode, String message) {
                            ToastUtil.show(getContext(), message);
                        }
                    });
        }
    }

    @Override
    public String getPageName() {
        return "apply_after_sale";
    }
}
