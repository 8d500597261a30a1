/*
 * Pairs one list of Brand entries with the Paging describing that page; both fields start null and
 * each setter replaces its value whole, never merging.
 */
package com.cytavel.evvivio.bean.brand;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

/**
 * A page of brands.
 */
public class Brands {
    private List<Brand> brands;
    private Paging paging;

    public Brands() {
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
