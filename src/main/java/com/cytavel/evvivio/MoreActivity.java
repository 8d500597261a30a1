/*
 * A settings menu screen with four rows. Three rows open another screen, and the update row
 * broadcasts a check to UpgradeAndAuxiliaryReceiver. The activity stays registered on the default
 * EventBus from onCreate to onDestroy, so an Upgrade carried by an EventMessage reaches
 * onEventMainThread. There it is shown either as a forcing upgrade dialog or as an ordinary update
 * dialog.
 */
package com.cytavel.evvivio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytavel.evvivio.bean.Upgrade;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.biz.update.UpgradeAndAuxiliaryReceiver;
import com.cytavel.evvivio.module.biz.update.UpgradeDialog;
import com.cytavel.evvivio.module.notification.activity.NotificationSettingActivity;
import com.cytavel.evvivio.module.setting.CDNCheckActivity;

import de.greenrobot.event.EventBus;

/**
 * Settings: push settings, the manual update check, the CDN diagnosis and the about page.
 */
public class MoreActivity extends LwsBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        getAppActionBar().setTitle(R.string.more_title);
        findViewById(R.id.more_notification_setting).setOnClickListener(this);
        findViewById(R.id.more_check_upgrade).setOnClickListener(this);
        findViewById(R.id.more_check_cdn).setOnClickListener(this);
        findViewById(R.id.more_about).setOnClickListener(this);
        // This registration must be matched by the unregister in onDestroy; otherwise the bus
        // keeps a reference to the finished activity and keeps delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_notification_setting:
                startActivity(new Intent(this, NotificationSettingActivity.class));
                break;
            case R.id.more_check_upgrade:
                // mode 0: the check answers with message 3, or says there is nothing newer
                sendBroadcast(new Intent(this, UpgradeAndAuxiliaryReceiver.class).putExtra("upgrade_mode", 0));
                break;
            case R.id.more_check_cdn:
                startActivity(new Intent(this, CDNCheckActivity.class));
                break;
            case R.id.more_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for every posted EventMessage; events of any type
     * other than 3, and events without data, are ignored.
     */
    public void onEventMainThread(EventMessage event) {
        if (event != null && event.getType() == 3 && event.getData() != null) {
            // Removing it from the sticky events keeps a later registration on the bus from
            // receiving the same upgrade again.
            EventBus.getDefault().removeStickyEvent(event);
            Upgrade upgrade = (Upgrade) event.getData();
            // isMastUpdate chooses between the dialog that forces the upgrade and the one that
            // only suggests it.
            if (upgrade.isMastUpdate()) {
                UpgradeDialog.create(this).showForcingUpgradeHint(upgrade);
            } else {
                UpgradeDialog.create(this).showUpdateHint(upgrade);
            }
        }
    }
}
