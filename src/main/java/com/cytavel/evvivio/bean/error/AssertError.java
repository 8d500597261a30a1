package com.cytavel.evvivio.bean.error;

import java.util.List;
import java.util.Map;

/**
 * A problem found in a checkout. items maps item ids to the quantity still allowed; coupons lists
 * the coupons that cannot be used.
 */
public class AssertError {
    private int code;
    private String text;
    private Map<String, String> items;
    private List<String> coupons;

    public AssertError() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public void setItems(Map<String, String> items) {
        this.items = items;
    }

    public List<String> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<String> coupons) {
        this.coupons = coupons;
    }
}
