package com.cytavel.evvivio.bean.shop;

import java.util.List;

/**
 * The shipping options, one list per order of the checkout.
 */
public class Postages {
    private List<List<Postage>> postages;

    public Postages() {
    }

    public List<List<Postage>> getPostages() {
        return postages;
    }

    public void setPostages(List<List<Postage>> postages) {
        this.postages = postages;
    }
}
