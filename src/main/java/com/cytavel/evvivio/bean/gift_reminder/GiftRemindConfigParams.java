/*
 * Pairs two lists of ConfigParam entries, one for targets and one for reasons; both stay null
 * until set, so callers must check for null before iterating.
 */
package com.cytavel.evvivio.bean.gift_reminder;

import com.cytavel.evvivio.bean.after_sale.ConfigParam;

import java.util.ArrayList;

public class GiftRemindConfigParams {

    private ArrayList<ConfigParam> targets;
    private ArrayList<ConfigParam> reasons;

    public ArrayList<ConfigParam> getTargets() {
        return targets;
    }

    public void setTargets(ArrayList<ConfigParam> targets) {
        this.targets = targets;
    }

    public ArrayList<ConfigParam> getReasons() {
        return reasons;
    }

    public void setReasons(ArrayList<ConfigParam> reasons) {
        this.reasons = reasons;
    }
}
