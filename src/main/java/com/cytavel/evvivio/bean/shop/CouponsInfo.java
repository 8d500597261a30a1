/*
 * Holds one page of coupons: the Coupon list and its Paging, both null until set. Unlike Coupon,
 * it is not parcelled.
 */
package com.cytavel.evvivio.bean.shop;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

/**
 * A page of the user's coupons.
 */
public class CouponsInfo {
    private List<Coupon> objects;
    private Paging paging;

    public CouponsInfo() {
    }

    public List<Coupon> getObjects() {
        return objects;
    }

    public void setObjects(List<Coupon> objects) {
        this.objects = objects;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
