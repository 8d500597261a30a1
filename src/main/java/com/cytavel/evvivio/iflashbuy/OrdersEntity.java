/*
 * Turns a checkout response (Asserts) and per-order postage data into a parcelable list of
 * OrderEntity objects, each holding line items with SKU, title and quantity. setupOrders looks
 * items up in CartCache by SKU id, while fillOrders attaches one supplied SKU and its SkuData to
 * every item; both delegate to buildOrders. updateOrders later refreshes only the amounts of
 * entities already built, so it must run after one of the two builders. The total and the list
 * move between screens through writeToParcel and the Parcel constructor, which read the fields
 * back in the same order.
 */
package com.cytavel.evvivio.iflashbuy;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytavel.evvivio.bean.shop.Asserts;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.bean.shop.OrderEntity;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.bean.shop.OrderItemInfoEntity;
import com.cytavel.evvivio.bean.shop.Postages;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.cytavel.evvivio.sku.model.SkuData;

import java.util.ArrayList;
import java.util.List;

public class OrdersEntity implements Parcelable {

    private String amount;
    /**
     * Starts as an empty list so getOrderEntities has a list before any build; setOrderEntities
     * can still replace it with null.
     */
    private List<OrderEntity> orderEntities = new ArrayList<OrderEntity>();

    public OrdersEntity() {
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

    public void setupOrders(Asserts asserts, Postages postages) {
        buildOrders(asserts, null , null , postages, 0);
    }

    public void fillOrders(Asserts asserts, SkuData skuData, SKU sku, Postages postages) {
        buildOrders(asserts, skuData, sku , postages, 1);
    }

    // flag 0: items come from the shopping cart; otherwise from the single SKU passed in
    private void buildOrders(Asserts asserts, SkuData skuData, SKU sku,
                             Postages postages , int flag ) {
        // Postages are matched to orders by index, so postages.getPostages() must hold at least as
        // many entries as asserts.getOrders(); for example, order 2 takes postage entry 2.
        setAmount(asserts.getAmount());
        List<OrderCompact> orderCompacts = asserts.getOrders();
        List<OrderEntity> orderEntities  = new ArrayList<OrderEntity>();
        // A null or empty order list skips the whole build and leaves the previously stored
        // orderEntities in place rather than clearing them.
        if (orderCompacts != null && orderCompacts.size() > 0) {
            for (int position = 0; position < orderCompacts.size(); position++) {
                OrderCompact orderCompact = orderCompacts.get(position);
                List<OrderItemInfoEntity> orderItemInfoEntities = new ArrayList<OrderItemInfoEntity>();
                if (orderCompact.getOrderItems() != null && orderCompact.getOrderItems().size() > 0) {
                    for (OrderItemInfo orderItemInfo : orderCompact.getOrderItems()) {
                        OrderItemInfoEntity orderItemInfoEntity = new OrderItemInfoEntity();
                        if (flag == 0) {
                            // Each SKU id must have an entry in CartCache, because the looked-up
                            // CartItem is used without a check.
                            CartItem cartItem = (CartItem) CartCache.getItems().get(orderItemInfo.getSkuId());
                            orderItemInfoEntity.setSku(cartItem.getSku());
                            orderItemInfoEntity.setTitle(cartItem.getTitle());
                        } else {
                            // The same sku object is modified and shared by every item of every
                            // order, so all of them carry the SkuData cover image and title.
                            sku.setCover_image_url(skuData.getCoverImageUrl());
                            orderItemInfoEntity.setSku(sku);
                            orderItemInfoEntity.setTitle(skuData.getTitle());
                        }
                        orderItemInfoEntity.setQuantity(orderItemInfo.getQuantity());
                        orderItemInfoEntities.add(orderItemInfoEntity);
                    }
                }

                OrderEntity orderEntity = new OrderEntity();
                orderEntity.setPostages(postages.getPostages().get(position));
                orderEntity.setAmount(orderCompact.getAmount());
                orderEntity.setItems_price(orderCompact.getItems_price());
                orderEntity.setOrderItemInfoEntities(orderItemInfoEntities);
                orderEntities.add(orderEntity);
            }
           // Assigned only after every order is built, so an exception partway through leaves the
           // earlier list untouched.
           setOrderEntities(orderEntities);
        }
    }

    /**
     * Updates amounts by position on the existing entities without rebuilding items or postages;
     * the stored list needs at least as many entries as asserts.getOrders(), e.g. 3 compacts need
     * 3 built entities.
     */
    public void updateOrders(Asserts asserts) {
        List<OrderCompact> orderCompacts = asserts.getOrders();
        List<OrderEntity> orderEntities  = getOrderEntities();
        for (int position = 0; position < orderCompacts.size(); position++) {
            OrderCompact orderCompact = orderCompacts.get(position);
            OrderEntity orderEntity = orderEntities.get(position);
            orderEntity.setAmount(orderCompact.getAmount());
            orderEntity.setItems_price(orderCompact.getItems_price());
        }
        setAmount(asserts.getAmount());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: amount first, then the typed list read
        // back with OrderEntity.CREATOR.
        dest.writeString(this.amount);
        dest.writeTypedList(this.orderEntities);
    }

    protected OrdersEntity(Parcel in) {
        this.amount = in.readString();
        this.orderEntities = in.createTypedArrayList(OrderEntity.CREATOR);
    }

    public static final Creator<OrdersEntity> CREATOR = new Creator<OrdersEntity>() {
        public OrdersEntity createFromParcel(Parcel source) {
            return new OrdersEntity(source);
        }

        public OrdersEntity[] newArray(int size) {
            return new OrdersEntity[size];
        }
    };
}
