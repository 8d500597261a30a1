/*
 * Holds two lists of ConfigParam entries, one for after-sale types and one for reasons, passed
 * through the getters and setters without copying.
 */
package com.cytavel.evvivio.bean.after_sale;

import java.util.ArrayList;

public class AfterSaleParams {
    private ArrayList<ConfigParam> types;
    private ArrayList<ConfigParam> reasons;

    public ArrayList<ConfigParam> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<ConfigParam> types) {
        this.types = types;
    }

    public ArrayList<ConfigParam> getReasons() {
        return reasons;
    }

    public void setReasons(ArrayList<ConfigParam> reasons) {
        this.reasons = reasons;
    }
}
