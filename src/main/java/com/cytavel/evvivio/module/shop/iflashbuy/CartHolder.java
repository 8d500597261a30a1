package com.cytavel.evvivio.module.shop.iflashbuy;

import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shopcart.CartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shopping cart state shared by the cart, checkout and coupon screens while the app runs:
 * the items in the cart, the checked ones (keyed by sku id), the sku groups the server split the
 * checked items into (one sub-order per group) and the coupon picked for each sub-order.
 */
public class CartHolder {

    private static final List<CartItem> cartItems = new ArrayList<>();
    private static final Map<String, CartItem> checkedItems = new LinkedHashMap<>();
    private static String[][] groups = new String[0][];
    private static Coupon[][] coupons = new Coupon[0][1];

    /**
     * Coupon id picked per sub-order, keyed by the sub-order index as a string.
     */
    public static final Map<String, String> couponIds = new HashMap<>();

    /**
     * Coupon-picker positions where "no coupon" was chosen, keyed by the position as a string.
     */
    public static final Map<String, Boolean> noCouponPositions = new HashMap<>();

    /**
     * Sub-orders that use no coupon, keyed by the order index as a string.
     */
    public static final Map<String, Boolean> notUseCouponOrders = new HashMap<>();

    /**
     * Every item in the cart, in cart order. The list is shared: it is refilled in place.
     */
    public static List<CartItem> getCartItems() {
        return cartItems;
    }

    public static List<CartItem> getItems() {
        return cartItems;
    }

    /**
     * The checked items, keyed by sku id.
     */
    public static Map<String, CartItem> getCheckedItems() {
        return checkedItems;
    }

    public static Map<String, CartItem> getCartMap() {
        return checkedItems;
    }

    /**
     * The items checked out of the cart; the home screen clears them when it closes.
     */
    public static Map<String, CartItem> getCart() {
        return checkedItems;
    }

    /**
     * The sku ids of each sub-order, as the server grouped the checked items.
     */
    public static String[][] getGroups() {
        return groups;
    }

    public static void setGroups(String[][] newGroups) {
        groups = newGroups;
    }

    public static String[][] getOrders() {
        return groups;
    }

    public static String[][] getSubOrders() {
        return groups;
    }

    /**
     * One row per sub-order; slot 0 of a row holds the coupon picked for it, or null.
     */
    public static Coupon[][] getCouponSlots() {
        return coupons;
    }

    public static Coupon[][] getSelectedCoupons() {
        return coupons;
    }

    public static void setCoupons(Coupon[][] newCoupons) {
        coupons = newCoupons;
    }
}
