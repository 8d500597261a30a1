/*
 * Receives a broadcast that triggers an update check and passes the result on through the event
 * bus. onReceive stores the "upgrade_mode" extra, skips the check when no network is available,
 * and otherwise starts UpdateTask.check. The callback later reads the stored mode to choose
 * between sticky message code 3 and code 4 on success, and between a toast and silence on failure.
 */
package com.cytavel.evvivio.module.biz.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cytavel.evvivio.bean.Upgrade;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.biz.update.task.UpdateTask;
import com.cytavel.evvivio.module.biz.update.utils.NetWorkUtil;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import de.greenrobot.event.EventBus;

public class UpgradeAndAuxiliaryReceiver extends BroadcastReceiver {

    private int upgradeMode;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context != null) {
            // The mode is kept in a field because the asynchronous callback reads it later; a
            // missing extra means mode 0.
            upgradeMode = intent.getIntExtra("upgrade_mode", 0);
            if (!NetWorkUtil.isNetworkAvailable(context)) {
                return;
            }
            sync(context);
        }
    }

    private void sync(final Context context) {
        UpdateTask.check(context, new UpdateTask.UpdateCallback() {

            @Override
            public void onUpdateSuccess(Upgrade upgrade) {
                // Mode 0 always posts code 3, whatever the stored ignore flag says.
                if (upgradeMode == 0) {
                    EventMessage msg = new EventMessage(3);
                    msg.setData(upgrade);
                    EventBus.getDefault().postSticky(msg);
                } else {
                    // In non-zero mode, the ignore flag set through the dialog's checkbox
                    // suppresses the event entirely.
                    if (!LocalConfig.getInstance(context).isUpgradeHintIgnored()) {
                        EventMessage msg = new EventMessage(4);
                        msg.setData(upgrade);
                        EventBus.getDefault().postSticky(msg);
                    }
                }
            }

            @Override
            public void onUpdateFailed() {
                // Only mode 0 reports a failed check to the user; other modes fail silently.
                if (upgradeMode == 0) {
                    Toast.makeText(context, "当前已是最新版本了~不需要再更新啦...",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
