/*
 * Holds one membership preference entry, a boolean flag and a reduction string, both stored as
 * given; nothing here computes the reduction or checks the flag.
 */
package com.cytavel.evvivio.bean;

public class GvipPreferential {
    private boolean is_gvip;//target_item 的等级是否小于用户等级

    private String reduction;//gvip_price -next_price

    public boolean is_gvip() {
        return is_gvip;
    }

    public void setIs_gvip(boolean is_gvip) {
        this.is_gvip = is_gvip;
    }

    public String getReduction() {
        return reduction;
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }
}
