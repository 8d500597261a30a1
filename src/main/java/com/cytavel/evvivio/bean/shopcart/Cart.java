/*
 * Plain data holder for a cart response: an item count, one item, a list of items and an array of
 * errors, each read and written through its own getter and setter with no checks or derived
 * values.
 */
package com.cytavel.evvivio.bean.shopcart;

import com.cytavel.evvivio.bean.error.CartError;

import java.util.List;

public class Cart {
    private int count;

    private CartItem cart_item;

    private CartError[] errors;

    public CartError[] getErrors() {
        return errors;
    }

    public void setErrors(CartError[] errors) {
        this.errors = errors;
    }

    public CartItem getCart_item() {
        return cart_item;
    }

    public void setCart_item(CartItem cart_item) {
        this.cart_item = cart_item;
    }

    public List<CartItem> getCart_items() {
        return cart_items;
    }

    public void setCart_items(List<CartItem> cart_items) {
        this.cart_items = cart_items;
    }

    private List<CartItem> cart_items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


}
