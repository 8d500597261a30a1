/*
 * Shows shipping tracking for an order: the company, the bill number and a list of track entries.
 * An Express object from saved state or the Router cache is shown directly. Without one, the
 * intent's "id" query value is fetched through the express API while a LoadingDialog is showing.
 * Both paths end in showExpressInfo, which fills the two labels and sets an ExpressTrackAdapter on
 * the list.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Express;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.shop.adapter.ExpressTrackAdapter;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;

public class ExpressInfoActivity extends LwsBaseActivity{

    /**
     * Set only when no Express object was found, and used only by fetchExpressInfo.
     */
    private String expressId;
    private Express express;

    private TextView companyView;
    private TextView billNumberView;
    private ListView trackList;

    private LoadingDialog loadingDialog;
    private ExpressTrackAdapter trackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            express = savedInstanceState.getParcelable("data_express");
        } else {
            express = (Express)Router.getCache("key_express");
        }

        // The id is needed only when no cached or saved object exists. An empty id finishes the
        // screen before the layout is set.
        if (express == null) {
            expressId = getIntent().getData().getQueryParameter("id");
            if (TextUtils.isEmpty(expressId)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_express_info);

        initContentViews();

        loadExpressInfo();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If the fetch has not finished, null is saved, and the next creation falls back to the
        // cache and the intent id.
        outState.putParcelable("data_express", express);
        super.onSaveInstanceState(outState);
    }

    private void initContentViews() {

        loadingDialog =
                new LoadingDialog(getContext(), getResources().getString(R.string.dialog_note_loading_orders), 300L);
        getAppActionBar().setTitleText("物流信息");

        companyView = (TextView) findView(R.id.ship_company);
        billNumberView = (TextView) findView(R.id.ship_bill_number);
        trackList = (ListView) findView(R.id.ship_bill_info);
    }

    /**
     * A cached or restored object is shown without any network call; only a missing one triggers a
     * fetch.
     */
    private void loadExpressInfo() {
        if (express == null) {
            fetchExpressInfo();
        } else {
            showExpressInfo();
        }
    }

    private void showExpressInfo() {
        billNumberView.setText(getString(R.string.ship_bill_num, express.getExpressNo()));
        companyView.setText(getString(R.string.ship_company, express.getTitle()));

        trackAdapter = new ExpressTrackAdapter(express.getTrack());
        trackList.setAdapter(trackAdapter);
    }

    private void fetchExpressInfo() {
        loadingDialog.show();

        ApiService.getExpressApi(getContext())
                .getExpressInfo(expressId)
                .subscribe(new RxSubscriber<BaseResult<Express>>() {
                    @Override
                    public void onNext(BaseResult<Express> expressBaseResult) {
                        onExpressGot(expressBaseResult);
                    }

                    @Override
                    protected void onFailure(int status, int errorCode, String errorMsg) {
                        loadingDialog.dismiss();
                        ToastUtil.show(getContext(), "物流信息加载失败~");
                        finish();
                    }

                    // A reply without data only dismisses the dialog, and the labels and list stay
                    // unset.
                    public void onExpressGot(BaseResult<Express> expressBaseResult) {
                        loadingDialog.dismiss();
                        if (expressBaseResult != null && expressBaseResult.getData() != null) {
                            express = expressBaseResult.getData();
                            showExpressInfo();
                        }
                    }

                });

    }
}
