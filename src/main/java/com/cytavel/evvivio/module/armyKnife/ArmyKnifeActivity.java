/*
 * Internal tools screen that shows the stored user id, the current server environment and device
 * info. Its buttons clear cookies, switch between product and sandbox servers, reveal a router
 * list, request a location, post a sample gift reminder notification and open the image picker.
 * onCreate first fills the view fields, then writes the info, then attaches this activity as the
 * one click listener, whose onClick dispatches on view id. Switching the server wipes the session
 * and restarts the app. The back key hides the router list before it leaves the screen.
 */
package com.cytavel.evvivio.module.armyKnife;

import android.app.NotificationManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.activity.BaseActivity;
import com.cytavel.evvivio.module.base.webview.bridge.location.LocationHelper;
import com.cytavel.evvivio.router.callback.RouterTransitionCallback;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ServerEnvConfig;
import com.cytavel.evvivio.module.notification.helper.NotificationHelper;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ArmyKnifeActivity extends BaseActivity implements View.OnClickListener {

    TextView clearCookieButton;
    TextView serverEnvText;
    TextView routerTestText;
    View routerList;

    TextView locationTestText;
    TextView giftRemindTestText;
    TextView anyTestText;

    TextView userIdText;

    TextView deviceInfoText;

    /**
     * initViews must run before showInfo and bindListeners, because both dereference the view
     * fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        showInfo();
        bindListeners();
    }

    /**
     * The layout is set by setContentView inside initViews, so this returns 0 and the two hooks
     * below stay empty.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {

    }

    protected void initViews() {
        setContentView(R.layout.activity_armyknife);
        userIdText = (TextView) findViewById(R.id.user_id);
        clearCookieButton = (TextView) findViewById(R.id.clear_cookie);
        serverEnvText = (TextView) findViewById(R.id.server_env);
        routerTestText = (TextView) findViewById(R.id.router_test);
        locationTestText = (TextView) findViewById(R.id.location_test);
        giftRemindTestText=(TextView) findViewById(R.id.gift_remind_test);
        anyTestText=(TextView) findView(R.id.any_test);
        deviceInfoText = (TextView) findView(R.id.deviceInfo);
        routerList = findViewById(R.id.router_list);
    }

    private void showInfo() {
        User user = LocalConfig.getInstance(this).getUser();
        // A missing user prints the literal text null instead of failing.
        userIdText.setText("UserId:"+(user==null?"null":user.getId()));
        serverEnvText.setText(getString(ServerEnvConfig.getInstance(this).isProductServer() ? R.string.toast_product_server_switched_new : R.string.toast_sandbox_server_switched_new));
        deviceInfoText.setText(ArmyKnifeInjector.getDeviceInfo(this));
    }

    protected void bindListeners() {
        clearCookieButton.setOnClickListener(this);
        serverEnvText.setOnClickListener(this);
        routerTestText.setOnClickListener(this);
        routerList.setOnClickListener(this);
        locationTestText.setOnClickListener(this);
        giftRemindTestText.setOnClickListener(this);
        anyTestText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.clear_cookie:
                ApiService.clearCookies();
                Toast.makeText(this, "Cookie clearing", Toast.LENGTH_SHORT).show();
                break;
            case R.id.server_env:
                // The result of switchServer picks the toast: true shows the sandbox message and
                // false shows the product one.
                if (ServerEnvConfig.getInstance(this.getApplicationContext()).switchServer()) {
                    Toast.makeText(this, R.string.toast_sandbox_server_switched_new, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.toast_product_server_switched_new, Toast.LENGTH_SHORT).show();
                }
                // Cookies, the HTTP client and the stored user are cleared before the restart, so
                // none of them carry over to the other server.
                ApiService.clearCookies();
                ApiService.resetClient();
                LocalConfig.getInstance(ArmyKnifeActivity.this).setUser(null);
                this.finish();
                ArmyKnifeInjector.restartApp();
                break;
            case R.id.router_test:
                // The list stays visible until onBackPressed hides it again.
                routerList.setVisibility(View.VISIBLE);
                break;
            case R.id.location_test:
                LocationHelper locationHelper = new LocationHelper();
                locationHelper.requestLocation(this, new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocation(String location, Location amAPLocation) {
                        Logger.debug("tester", amAPLocation.getLongitude() + " :: " + amAPLocation.getLatitude());
                    }
                });
                break;
            case R.id.gift_remind_test:
                sendGiftRemind();
                break;
            case R.id.any_test:
                // The transition is applied in afterStartActivity, so the picker slides up from
                // the bottom once it has been started.
                Router.pickImage(this, new RouterTransitionCallback() {
                    @Override
                    public void afterStartActivity() {
                        ArmyKnifeActivity.this.overridePendingTransition(R.anim.slide_from_bottom_to_top_300, R.anim.translate_but_still_anim);
                    }
                });
                break;
            default:
                break;
        }
    }


    // Shows a sample gift reminder notification
    private void sendGiftRemind(){
        // The title and message are fixed sample text; the message fills a template with two fixed
        // sample values.
        String title = "送礼提醒";
        String descp =String.format("%s,%s。赶紧给Ta挑选一份最称心的礼物吧!", "农历2017-2-15", "老师傅");


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        // The notification data is passed under the JPush extra keys, with content type
        // gift_remind and empty extras.
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_TITLE, title);
        bundle.putString(JPushInterface.EXTRA_MESSAGE,descp);
        bundle.putString(JPushInterface.EXTRA_EXTRA, "");
        bundle.putString(JPushInterface.EXTRA_CONTENT_TYPE, "gift_remind");
        NotificationHelper.showNotification(this,notificationManager,bundle);
    }

    @Override
    public void onBackPressed() {
        // isShown is true only when the list and all of its ancestors are visible, and in that
        // case back hides the list instead of closing the screen.
        if (routerList.isShown()) {
            routerList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
