/*
 * Holds one order: prices and identifiers as strings, timestamps as Integers, a list of OrderItem
 * and a consignee. JSONKeyPathsByPropertyKey pairs JSON keys with property names that match the
 * setter and getter suffixes below. Items and consignee are filled separately, through the
 * setItems overloads and setConsigneeModel. A new order starts with status ORDER_TEMP, and
 * getStatus turns the stored string into the OrderStatus enum. getItemJsons needs items to have
 * been set first, because until then the list is null.
 */
package com.cytavel.evvivio.data.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel extends BasedObject {

    /**
     * The constants mirror the strings that getStatus recognises, and ORDER_UKNOWN is the result
     * for any other string.
     */
    public enum OrderStatus {
        ORDER_CANCELLED,
        ORDER_RECEIVED,
        ORDER_DELIVERED,
        ORDER_NOT_PAID,
        ORDER_PAID,
        ORDER_TEMP, //尚未创建
        ORDER_UKNOWN
    }

    private String identifier;
    /**
     * Kept as the raw string so any value can be stored; it is converted to OrderStatus only when
     * getStatus reads it.
     */
    private String status;
    private String shippingType;
    private String shippingName;
    private String expressNumber;
    /**
     * Prices are kept as strings and never parsed here, so their format is whatever the caller or
     * the JSON supplied.
     */
    private String itemPrice;
    private String shippingPrice;
    private String totalPrice;
    private Integer createdTimeStamp;
    private Integer updatedTimeStamp;
    private String qrcodeId;
    /**
     * Null until one of the setItems overloads runs; each overload replaces the list rather than
     * appending to it.
     */
    private List<OrderItem> items;
    private ConsigneeModel consigneeModel;

    public ConsigneeModel getConsigneeModel() {
        return consigneeModel;
    }

    public void setConsigneeModel(ConsigneeModel consigneeModel) {
        this.consigneeModel = consigneeModel;
    }

    public void setQrcodeId(String qrcodeId) {
        this.qrcodeId = qrcodeId;
    }

    public String getQrcodeId() {
        return qrcodeId;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    public void setCreatedTimeStamp(Integer createdTimeStamp) {
        this.createdTimeStamp = createdTimeStamp;
    }

    public Integer getCreatedTimeStamp() {
        return createdTimeStamp;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setShippingPrice(String shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public String getShippingPrice() {
        return shippingPrice;
    }

    public String getShippingType() {
        return shippingType;
    }

    public void setShippingType(String shippingType) {
        this.shippingType = shippingType;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Matching is exact and case-sensitive: "ORDER_PAID" gives ORDER_PAID, while "paid" or an
     * empty string gives ORDER_UKNOWN. A null status throws NullPointerException, so the
     * constructor starts every order at ORDER_TEMP.
     */
    public OrderStatus getStatus() {
        return
            (status.equals("ORDER_CANCELLED"))?OrderStatus.ORDER_CANCELLED:
            (status.equals("ORDER_RECEIVED"))?OrderStatus.ORDER_RECEIVED:
            (status.equals("ORDER_DELIVERED"))?OrderStatus.ORDER_DELIVERED:
            (status.equals("ORDER_NOT_PAID"))?OrderStatus.ORDER_NOT_PAID:
            (status.equals("ORDER_PAID"))?OrderStatus.ORDER_PAID:
            (status.equals("ORDER_TEMP"))?OrderStatus.ORDER_TEMP:
            OrderStatus.ORDER_UKNOWN;
    }

    public void setTotalPrice(String totalPrice){
        this.totalPrice = totalPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setUpdatedTimeStamp(Integer updatedTimeStamp) {
        this.updatedTimeStamp = updatedTimeStamp;
    }

    public Integer getUpdatedTimeStamp() {
        return updatedTimeStamp;
    }

    /**
     * Converts each item with itemJson, in list order, and returns the whole array as one string;
     * an empty list gives "[]".
     */
    public String getItemJsons(){
        JSONArray itemJsons = new JSONArray();
        for (OrderItem item: items) {
            itemJsons.put(item.itemJson());
        }
        return itemJsons.toString();
    }

    /**
     * Sets ORDER_TEMP after the superclass constructor, so a fresh order has a non-null status
     * before any JSON is applied.
     */
    public OrderModel(){
        super();
        setStatus("ORDER_TEMP");
    }

    /**
     * The list is replaced before parsing starts. If getJSONObject throws part way through, items
     * keeps only the entries parsed before the failing index.
     */
    public void setItems(JSONArray orderItemJsons) throws JSONException {
        this.items = new ArrayList<OrderItem>();
        for(int i = 0;i<orderItemJsons.length();i++){
            JSONObject orderItemObj = orderItemJsons.getJSONObject(i);
            OrderItem orderItem = new OrderItem();
            orderItem.UpdateFromJSONObject(orderItemObj);
            this.items.add(orderItem);
        }
    }

    /**
     * Builds an order with a single line for one product, with its number set to 1, and discards
     * any earlier items.
     */
    public void setItems(ItemModel imodel){
        this.items = new ArrayList<OrderItem>();
        OrderItem orderItem = new OrderItem(imodel);
        orderItem.setNumber(1);
        items.add(orderItem);
    }

    /**
     * Keys are JSON field names and values are the matching property names. Items and consignee
     * are not listed, so they are set only through their own methods.
     */
    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        return new HashMap<String, String>() {{
            put("created_at", "CreatedTimeStamp");
            put("express_no", "ExpressNumber");
            put("item_price", "ItemPrice");
            put("shipping_price", "ShippingPrice");
            put("shipping_type", "ShippingType");
            put("sn", "Identifier");
            put("status", "Status");
            put("total_price", "TotalPrice");
            put("updated_at", "UpdatedTimeStamp");
            put("qrcode_sn", "QrcodeId");

            put("shipping_name","ShippingName");
        }};
    }
}
