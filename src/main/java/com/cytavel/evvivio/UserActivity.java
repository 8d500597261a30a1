/*
 * Lets the signed-in user change their nickname. The field is prefilled from the user stored in
 * LocalConfig, and the save button sends the trimmed text to the user service. On success, the
 * user the server returns replaces the stored one, the event is posted and the screen closes. On
 * failure, a network error toast is shown and the screen stays open so the user can try again.
 */
package com.cytavel.evvivio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

/**
 * 修改昵称: the signed-in user's nickname, saved on the server; event 1 tells the other screens.
 */
public class UserActivity extends LwsBaseActivity implements View.OnClickListener {

    private EditText nicknameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        getAppActionBar().setTitle(R.string.edit_nickname);
        nicknameInput = (EditText) findViewById(R.id.nickname_input);
        User user = LocalConfig.getInstance(this).getUser();
        // With no stored user the field starts empty.
        if (user != null) {
            nicknameInput.setText(user.getNickname());
        }
        findViewById(R.id.save_nickname).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Trimming means input of only spaces counts as empty and is rejected before any request
        // is made.
        String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(this, R.string.nickname_empty);
            return;
        }
        ApiService.getUserService(this).updateNickname(nickname).subscribe(new RxSubscriber<BaseResult<User>>() {
            @Override
            public void onNext(BaseResult<User> result) {
                // The stored user is replaced with the server's copy before the event is posted,
                // so screens that read LocalConfig when they receive it see the new nickname.
                LocalConfig.getInstance(getActivity()).setUser(result.getData());
                EventBus.getDefault().post(new EventMessage(1));
                finish();
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                ToastUtil.show(UserActivity.this, R.string.error_network);
            }
        });
    }
}
