/*
 * Loads one after-sale request by the id in the launching uri and fills the page from the answer:
 * the steps of its progress in order, tips when the server sends them, then item, type, reason,
 * refund and the user's description. A failed load only shows the server's message.
 */
package com.cytavel.evvivio.module.afterSale.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.after_sale.AfterSaleFlow;
import com.cytavel.evvivio.bean.after_sale.AfterSaleResult;
import com.cytavel.evvivio.component.util.DateFormatter;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.afterSale.view.AfterSaleCollapsedTextView;
import com.cytavel.evvivio.module.afterSale.view.AfterSaleTipsView;
import com.cytavel.evvivio.module.afterSale.view.TitleTextView;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * One after-sale request as the server keeps it: its progress, the tips for the next step, and
 * what was asked for.
 */
public class ReviewAfterSaleActivity extends LwsBaseActivity {

    private String afterSaleId;

    @Override
    protected boolean checkArguments(android.os.Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        // A missing uri, a missing id and an empty id all reject the arguments.
        afterSaleId = uri == null ? null : uri.getQueryParameter(Router.KEY_REVIEW_AFTER_SALE_ID);
        return !TextUtils.isEmpty(afterSaleId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_after_sale;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.after_sale_review_title);
    }

    @Override
    protected void loadData() {
        ApiService.getAfterSaleService(this).getAfterSale(afterSaleId).subscribe(new RxSubscriber<BaseResult<AfterSaleResult>>() {
            @Override
            public void onNext(BaseResult<AfterSaleResult> result) {
                show(result.getData());
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * Writes the answer into the page's views; the item line reads as the title, " × " and the
     * quantity, e.g. a quantity of 2 ends the line with "× 2", and the refund goes through
     * yuan_format.
     */
    private void show(AfterSaleResult result) {
        LinearLayout flow = (LinearLayout) findViewById(R.id.after_sale_flow);
        // Cleared first, so showing a second answer replaces the steps rather than adding to them.
        flow.removeAllViews();
        for (AfterSaleFlow step : result.getFlow()) {
            TextView line = new TextView(this);
            // Each step is one line of its title, two spaces and its creation time in the default
            // pattern.
            line.setText(step.getTitle() + "  " + DateFormatter.format(step.getCreated_at(), DateFormatter.DEFAULT_PATTERN));
            flow.addView(line);
        }
        // Tips are added only when the answer has them; otherwise the tips view is left untouched.
        if (result.getTips() != null) {
            ((AfterSaleTipsView) findViewById(R.id.after_sale_tips)).addTips(result);
        }
        ((TitleTextView) findViewById(R.id.after_sale_item)).setContent(result.getItem_title() + " × " + result.getQuantity());
        ((TitleTextView) findViewById(R.id.after_sale_type)).setContent(result.getType_cn());
        ((TitleTextView) findViewById(R.id.after_sale_reason)).setContent(result.getReason_cn());
        ((TitleTextView) findViewById(R.id.after_sale_refund_amount)).setContent(getString(R.string.yuan_format, result.getRefund_amount()));
        ((AfterSaleCollapsedTextView) findViewById(R.id.after_sale_user_description)).setText(result.getUser_description());
    }

    @Override
    public String getPageName() {
        return "review_after_sale";
    }
}
