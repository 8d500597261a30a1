/*
 * Developer tools screen that shows the stored user's id and the current server environment.
 * Tapping the environment entry toggles ServerEnv between sandbox and online, shows a toast,
 * clears the stored user, and finishes one second later, finishing the parent activity too when
 * one exists. The router test entry reveals a list, which the back key hides before it can close
 * the screen.
 */
package com.cytavel.evvivio.activity.armyKnife;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.util.ServerEnv;

public class ArmyKnifeActivity extends BaseActivity implements View.OnClickListener {

    TextView userIdView;
    TextView clearCookieView;
    TextView serverEnvView;
    TextView routerTestView;
    View routerListView;

    /**
     * Set only by the delayed finish after an environment switch and read in onDestroy, so a plain
     * back press never closes the parent.
     */
    boolean shouldFinishParent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        refreshInfo();
        setListeners();
    }

    private void initViews() {
        // Goes through BaseActivity.setContentView, which also sets up the action bar and the
        // window shade.
        setContentView(R.layout.activity_armyknife);
        userIdView = ((TextView) findViewById(R.id.user_id));
        clearCookieView = ((TextView) findViewById(R.id.clear_cookie));
        serverEnvView = ((TextView) findViewById(R.id.server_env));
        routerTestView = ((TextView) findViewById(R.id.router_test));
        routerListView = findViewById(R.id.router_list);
    }

    private void refreshInfo() {
        User user = getPreference("USER_STORE_KEY", User.class);
        // Shows the text "null" when no user is stored under the key.
        userIdView.setText("UserId:" + (user == null ? "null" : user.getId()));
        serverEnvView.setText("Env:" + (ServerEnv.getInstance(this).isSandbox() ? "Sandbox" : "Online"));
    }

    private void setListeners() {
        clearCookieView.setOnClickListener(this);
        serverEnvView.setOnClickListener(this);
        routerTestView.setOnClickListener(this);
        routerListView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cookie:
                throw new NullPointerException("kfc");
            case R.id.server_env:
                // The return value of toggleSandbox picks the toast: true gets the sandbox
                // message, false the product one.
                if (ServerEnv.getInstance(getApplicationContext()).toggleSandbox()) {
                    Toast.makeText(this, R.string.toast_sandbox_server_switched_new, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.toast_product_server_switched_new, Toast.LENGTH_SHORT).show();
                }
                // The stored user is removed together with the switch, so refreshInfo would then
                // show "UserId:null".
                putPreference("USER_STORE_KEY", null);
                // The finish waits one second, after the toast has appeared.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shouldFinishParent = true;
                        finish();
                    }
                }, 1000);
                break;
            case R.id.router_test:
                routerListView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getParent is non-null only when this activity is embedded in another activity.
        if (shouldFinishParent && getParent() != null) {
            getParent().finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the router list is visible, back only hides it.
        if (routerListView.isShown()) {
            routerListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
