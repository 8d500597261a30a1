/*
 * Holds a checkout summary, a total amount plus a list of per-order entries, that can be
 * parcelled. The init overloads turn an Asserts response into OrderEntity objects through
 * formatDate. Each item's SKU and title come either from the cart cache or from the single product
 * being bought directly, and order i is paired with postage i. resetDate later refreshes only the
 * amounts and item prices of the orders already built.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.cytavel.evvivio.cache.CartItemCache;
import com.cytavel.evvivio.shop.sku.SkuProductInfo;
import com.cytavel.evvivio.bean.base.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrdersEntity extends com.cytavel.evvivio.bean.base.Parcelable {

    public static final Parcelable.Creator<OrdersEntity> CREATOR = new Parcelable.Creator<>(OrdersEntity.class);

    private String amount;
    /**
     * Starts as an empty list so readFromParcel can fill it in place, and getOrders returns null
     * only if setOrders was given null.
     */
    private List<OrderEntity> orders = new ArrayList();

    public OrdersEntity() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<OrderEntity> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderEntity> orders) {
        this.orders = orders;
    }

    @Override
    public void readFromParcel(Parcel in) {
        this.amount = in.readString();
        // readTypedList needs an existing list; it fills this.orders with entries created by
        // OrderEntity.CREATOR, in the order writeTypedList wrote them.
        in.readTypedList(this.orders, OrderEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amount);
        dest.writeTypedList(this.orders);
    }

    public void init(Asserts assertEntity, Postages postages) {
        formatDate(assertEntity, null, null, postages, 0);
    }
    public void init(Asserts assertEntity, SkuProductInfo skuProductInfo, SKU sku, Postages postages) {
        formatDate(assertEntity, skuProductInfo, sku, postages, 1);
    }

    /**
     * type 0 takes item details from CartItemCache keyed by SKU id, while type 1 applies the same
     * skuProductInfo and sku to every item. The postages list is indexed by order position, so it
     * must hold at least as many entries as assertEntity has orders. With no orders, only the
     * amount changes and the existing order list stays.
     */
    private void formatDate(Asserts assertEntity, SkuProductInfo skuProductInfo, SKU sku, Postages postages, int type) {
        setAmount(assertEntity.getAmount());
        List<OrderCompact> orderEntities = assertEntity.getOrders();
        List<OrderEntity> orderList = new ArrayList<>();

        if (orderEntities != null && orderEntities.size() > 0) {
            for (int i = 0; i < orderEntities.size(); i++) {
                OrderCompact orderEntity = orderEntities.get(i);
                List<OrderItemInfoEntity> orderItemInfoEntities = new ArrayList<>();

                if (orderEntity.getOrderItems() != null && orderEntity.getOrderItems().size() > 0) {
                    List<OrderItemInfo> orderItems = orderEntity.getOrderItems();
                    for (OrderItemInfo orderItemInfo : orderItems) {

                        OrderItemInfoEntity orderItemInfoEntity = new OrderItemInfoEntity();
                        if (type == 0) {
                            // 来自购物车
                            CartItem cartItem = CartItemCache.getCartItems().get(orderItemInfo.getSkuId());
                            orderItemInfoEntity.setSku(cartItem.getSku());
                            orderItemInfoEntity.setTitle(cartItem.getTitle());
                        } else {
                            // 来自 直接购买
                            sku.setCover_image_url(skuProductInfo.getCoverImageUrl());
                            orderItemInfoEntity.setSku(sku);
                            orderItemInfoEntity.setTitle(skuProductInfo.getTitle());
                        }
                        orderItemInfoEntity.setQuantity(orderItemInfo.getQuantity());
                        orderItemInfoEntities.add(orderItemInfoEntity);
                    }
                }
                OrderEntity orderEntity1 = new OrderEntity();
                orderEntity1.setPostages(postages.getPostages().get(i));
                orderEntity1.setAmount(orderEntity.getAmount());
                orderEntity1.setItems_price(orderEntity.getItems_price());
                orderEntity1.setOrderItemInfoEntities(orderItemInfoEntities);
                orderList.add(orderEntity1);
            }
            setOrders(orderList);
        }
    }

    // 重置数据
    public void resetDate(Asserts assertEntity) {
        List<OrderCompact> orderEntities = assertEntity.getOrders();
        List<OrderEntity> orderList = getOrders();

        // Walks the new orders by position and expects the existing list to have at least as many
        // entries, as it does after init was run on a response with the same number of orders.
        for (int i = 0; i < orderEntities.size(); i++) {
            OrderCompact compact = orderEntities.get(i);
            OrderEntity entity = orderList.get(i);
            entity.setAmount(compact.getAmount());
            entity.setItems_price(compact.getItems_price());
        }
        setAmount(assertEntity.getAmount());
    }
}
