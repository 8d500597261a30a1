package com.cytavel.evvivio.bean.shopcart;

/**
 * The checkout groups of the cart: the sku ids of each order it will be split into.
 */
public class CartGroups {
    private String[][] groups;

    public CartGroups() {
    }

    public String[][] getGroups() {
        return groups;
    }

    public void setGroups(String[][] groups) {
        this.groups = groups;
    }
}
