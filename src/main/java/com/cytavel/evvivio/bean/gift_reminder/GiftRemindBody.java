/*
 * Holds the fields of a gift reminder while it is being filled in. Sentinel defaults let
 * isParamsReady tell whether the required fields have been set.
 */
package com.cytavel.evvivio.bean.gift_reminder;

import android.text.TextUtils;

public class GiftRemindBody {

    /**
     * -1 marks target and reason as not yet chosen, and isParamsReady rejects either while it is
     * still -1.
     */
    private int target = -1;
    private int reason = -1;
    /**
     * Starts as an empty string rather than null; TextUtils.isEmpty treats both null and "" as
     * missing.
     */
    private String present_date = "";
    private int lunar_date = 0;

    private String remark = "";

    private String extra_ahead_days = "";

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getPresent_date() {
        return present_date;
    }

    public void setPresent_date(String present_date) {
        this.present_date = present_date;
    }

    public int getLunar_date() {
        return lunar_date;
    }

    public void setLunar_date(int lunar_date) {
        this.lunar_date = lunar_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtra_ahead_days() {
        return extra_ahead_days;
    }

    public void setExtra_ahead_days(String extra_ahead_days) {
        this.extra_ahead_days = extra_ahead_days;
    }

    /**
     * True only when target and reason both differ from -1 and present_date is non-null and
     * non-empty. Remark, extra_ahead_days and lunar_date are not checked, so target 2, reason 0
     * and a set date give true even with an empty remark.
     */
    public boolean isParamsReady(){
        return target != -1 && reason != -1 && !TextUtils.isEmpty(present_date);
    }
}
