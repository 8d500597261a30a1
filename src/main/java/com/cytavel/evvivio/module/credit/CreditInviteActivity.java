/*
 * Shows the user's own invitation code, loaded from the invitation service, and sends a code typed
 * into the field. initViews relies on inviteType having been read in readIntentData, because the
 * title depends on it. A successful fill shows the server's message, answers RESULT_OK and closes;
 * a failure shows the error and keeps the screen open for another try.
 */
package com.cytavel.evvivio.module.credit;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.MessageBean;
import com.cytavel.evvivio.bean.credit.InvitationCode;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.RouterTablePage;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The user's own invitation code to pass on, and a field to fill in a code received (an
 * invitation or coupon code). invite_type 1 opens it for filling in a code; a code taken answers
 * RESULT_OK.
 */
public class CreditInviteActivity extends LwsBaseActivity implements View.OnClickListener {

    /**
     * 1 when the link asks to fill in a code; 0 when the link or its parameter is missing or
     * empty.
     */
    private int inviteType;
    private TextView myCodeView;
    private EditText codeInput;

    @Override
    public void readIntentData() {
        Uri uri = getIntent().getData();
        String type = uri == null ? null : uri.getQueryParameter(RouterTablePage.QUERY_PARAM_INVITE_TYPE);
        // The parameter must be an integer string; e.g. "1" gives 1 and the exchange-coupons
        // title, anything else numeric the invite-friends title.
        inviteType = TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_invite;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(inviteType == 1 ? R.string.exchange_coupons : R.string.invite_friends);
        myCodeView = (TextView) findViewById(R.id.invite_my_code);
        codeInput = (EditText) findViewById(R.id.invite_code_input);
        findViewById(R.id.invite_code_submit).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        ApiService.getInvitationService(this).getMyInvitationCode().subscribe(new RxSubscriber<BaseResult<InvitationCode>>() {
            @Override
            public void onNext(BaseResult<InvitationCode> result) {
                // The code is placed into the format string; a failed load below changes nothing,
                // so the view keeps its layout text.
                myCodeView.setText(getString(R.string.invite_my_code_format, result.getData().getCode()));
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Surrounding spaces are trimmed, so " abc " is sent as "abc".
        String code = codeInput.getText().toString().trim();
        // An empty field, or a tap too soon after the previous one, sends nothing.
        if (TextUtils.isEmpty(code) || ClickGuard.isFastClick()) {
            return;
        }
        ApiService.getInvitationService(this).fillCode(code).subscribe(new RxSubscriber<BaseResult<MessageBean>>() {
            @Override
            public void onNext(BaseResult<MessageBean> result) {
                // The toast shows the server's own message, then the caller gets RESULT_OK before
                // the screen closes.
                ToastUtil.show(getContext(), result.getData().getMessage());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    @Override
    public String getPageName() {
        return "invitation_code";
    }
}
