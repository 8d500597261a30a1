/*
 * Turns a pending upgrade event into an on-screen dialog. upgrade handles only message code 4 that
 * carries an Upgrade. It picks the forced or the optional dialog by isMastUpdate and removes the
 * sticky event so it is not delivered again. The singleton's flag is only stored and returned.
 */
package com.cytavel.evvivio.module.biz.update;

import android.app.Activity;

import com.cytavel.evvivio.bean.Upgrade;
import com.cytavel.evvivio.module.base.event.EventMessage;
import de.greenrobot.event.EventBus;

public class AppUpgrade {
    public static AppUpgrade ins = new AppUpgrade();
    private boolean isShowUpgradeDialog = false;

    private AppUpgrade() {
    }

    public boolean isShowUpgradeDialog() {
        return isShowUpgradeDialog;
    }

    public void setShowUpgradeDialog(boolean isShowUpgradeDialog) {
        this.isShowUpgradeDialog = isShowUpgradeDialog;
    }

    public static boolean upgrade(Activity activity, EventMessage msg) {
        boolean flag = false;

        // The receiver posts code 4 in non-zero upgrade mode; code 3, a null message and a message
        // without data all return false untouched.
        if (msg != null && msg.getWhat() == 4 && msg.getData() != null) {
            Upgrade update = (Upgrade) msg.getData();
            if (update.isMastUpdate()) {
                UpgradeDialog.create(activity).showForcingUpgradeHint(update);
                EventBus.getDefault().removeStickyEvent(msg);
                flag = true;
            } else {
                UpgradeDialog.create(activity).showUpdateHint(update);
                EventBus.getDefault().removeStickyEvent(msg);
                flag = true;
            }
        }
        return flag;
    }
}
