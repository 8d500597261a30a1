/*
 * Builds and carries the order-confirmation data for a checkout: a total amount plus one
 * OrderEntity per order group, filled from an Asserts response and a Postages list. Callers fill
 * it with applyAsserts, which takes each item from the cart's checked items, or with
 * applyAssertsWithSku, which shows every item with one given SKU and its specs. Afterwards
 * updatePrices refreshes only the amounts in place, which relies on the order groups keeping the
 * same count and order. The identity getters return the first filled value across groups, and the
 * Parcelable members let the object travel between Android components.
 */
package com.cytavel.evvivio.module.shop.iflashbuy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.shop.Asserts;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.bean.shop.OrderEntity;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.bean.shop.OrderItemInfoEntity;
import com.cytavel.evvivio.bean.shop.Postages;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.cytavel.evvivio.specs.client.SpecsInfo;

import java.util.ArrayList;
import java.util.List;

public class OrdersEntity implements Parcelable {

    private String amount;
    /**
     * Starts as an empty list, so the identity getters and parceling work before any fill.
     */
    private List<OrderEntity> orderEntities = new ArrayList<>();

    public OrdersEntity() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: amount first, then the typed
     * list.
     */
    protected OrdersEntity(Parcel in) {
        amount = in.readString();
        orderEntities = in.createTypedArrayList(OrderEntity.CREATOR);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<OrderEntity> getOrderEntities() {
        return orderEntities;
    }

    public void setOrderEntities(List<OrderEntity> orderEntities) {
        this.orderEntities = orderEntities;
    }

    public void applyAsserts(Asserts asserts, Postages postages) {
        fillOrders(asserts, null, null, postages, 0);
    }

    public void applyAssertsWithSku(Asserts asserts, SpecsInfo info, SKU sku, Postages postages) {
        fillOrders(asserts, info, sku, postages, 1);
    }

    // type 0 takes items from the cart, otherwise from the given SKU and specs
    private void fillOrders(Asserts asserts, SpecsInfo info, SKU sku, Postages postages, int type) {
        // The total amount is copied even when the response has no orders; in that case the
        // previous order list is kept unchanged.
        setAmount(asserts.getAmount());

        List<OrderCompact> orderCompacts = asserts.getOrders();
        List<OrderEntity> newEntities = new ArrayList<>();
        if (orderCompacts != null && orderCompacts.size() > 0) {
            // Index i ties each order group to the postage entry at the same index, so the
            // Postages list must hold at least as many entries as there are orders.
            for (int i = 0; i < orderCompacts.size(); i++) {
                OrderCompact orderCompact = orderCompacts.get(i);
                List<OrderItemInfoEntity> orderItemInfoEntities = new ArrayList<>();
                if (orderCompact.getOrderItems() != null && orderCompact.getOrderItems().size() > 0) {
                    for (OrderItemInfo orderItemInfo : orderCompact.getOrderItems()) {
                        OrderItemInfoEntity orderItemInfoEntity = new OrderItemInfoEntity();
                        if (type == 0) {
                            // In cart mode, each skuId from the response must be a key among the
                            // checked cart items, because the item found is used without a null
                            // check.
                            CartItem cartItem = CartHolder.getCheckedItems().get(orderItemInfo.getSkuId());
                            orderItemInfoEntity.setSku(cartItem.getSku());
                            orderItemInfoEntity.setTitle(cartItem.getTitle());
                        } else {
                            // In SKU mode, the cover image is written into the caller's SKU, and
                            // that same object is reused for every item in every group, so all
                            // items share it. The quantity still comes from each response item.
                            sku.setCover_image_url(info.getCoverImageUrl());
                            orderItemInfoEntity.setSku(sku);
                            orderItemInfoEntity.setTitle(info.getTitle());
                        }
                        orderItemInfoEntity.setQuantity(orderItemInfo.getQuantity());
                        orderItemInfoEntities.add(orderItemInfoEntity);
                    }
                }
                OrderEntity orderEntity = new OrderEntity();
                orderEntity.setPostages(postages.getPostages().get(i));
                orderEntity.setAmount(orderCompact.getAmount());
                orderEntity.setItems_price(orderCompact.getItems_price());
                orderEntity.setOrderItemInfoEntities(orderItemInfoEntities);
                orderEntity.setIsHaitao(orderCompact.getIsHaitao());
                orderEntity.setIdentityNo(orderCompact.getIdentityNo());
                orderEntity.setIdentityName(orderCompact.getIdentityName());
                orderEntity.setMerchant_type(orderCompact.getMerchant_type());
                orderEntity.setMerchant_name(orderCompact.getMerchant_name());
                orderEntity.setOrder_prompt(orderCompact.getOrder_prompt());
                orderEntity.setOrder_giftboxes(orderCompact.getOrder_giftboxes());
                newEntities.add(orderEntity);
            }
            // The new list replaces the old one only when at least one order came back.
            setOrderEntities(newEntities);
        }
    }

    /**
     * Copies amount and items price onto the existing entities by index and keeps their items and
     * postages. It needs a prior fill whose list is at least as long as the new orders, and the
     * orders list must not be null.
     */
    public void updatePrices(Asserts asserts) {
        List<OrderCompact> orderCompacts = asserts.getOrders();
        List<OrderEntity> oldEntities = getOrderEntities();
        for (int i = 0; i < orderCompacts.size(); i++) {
            OrderCompact orderCompact = orderCompacts.get(i);
            OrderEntity oldOrderEntity = oldEntities.get(i);
            oldOrderEntity.setAmount(orderCompact.getAmount());
            oldOrderEntity.setItems_price(orderCompact.getItems_price());
        }
        setAmount(asserts.getAmount());
    }

    /**
     * Scans groups in list order and returns the first non-empty identity number, or null if none
     * has one. For example, groups holding "", null and "A1" give "A1". getIdentityName below
     * applies the same scan to names.
     */
    public String getIdentityNo() {
        String identityNo;
        for (OrderEntity orderEntity : this.orderEntities) {
            identityNo = orderEntity.getIdentityNo();
            if (!TextUtils.isEmpty(identityNo)) {
                return identityNo;
            }
        }

        return null;
    }

    public String getIdentityName() {
        String identityName;
        for (OrderEntity orderEntity : this.orderEntities) {
            identityName = orderEntity.getIdentityName();
            if (!TextUtils.isEmpty(identityName)) {
                return identityName;
            }
        }

        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor; changing one without the other
        // misreads the data.
        parcel.writeString(amount);
        parcel.writeTypedList(orderEntities);
    }
    public static final Creator<OrdersEntity> CREATOR = new Creator<OrdersEntity>() {
        @Override
        public OrdersEntity createFromParcel(Parcel in) {
            return new OrdersEntity(in);
        }

        @Override
        public OrdersEntity[] newArray(int size) {
            return new OrdersEntity[size];
        }
    };
}
