/*
 * Immutable pair that carries a Coupons object and a GvipPreferentials object together; both are
 * fixed at construction, have no setters, and either may be null as passed.
 */
package com.cytavel.evvivio.bean;

import com.cytavel.evvivio.bean.shop.Coupons;

public class CouponsAndGvipPrefersWrapper {
    private Coupons coupons;
    private GvipPreferentials gvipPreferentials;

    public CouponsAndGvipPrefersWrapper(Coupons coupons, GvipPreferentials gvipPreferentials) {
        this.coupons = coupons;
        this.gvipPreferentials = gvipPreferentials;
    }

    public Coupons getCoupons() {
        return coupons;
    }

    public GvipPreferentials getGvipPreferentials() {
        return gvipPreferentials;
    }
}
