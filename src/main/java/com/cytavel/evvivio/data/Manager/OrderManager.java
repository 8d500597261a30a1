/*
 * Keeps a client-side list of orders and drives the "orders" endpoints through NetworkAdapter's
 * shared adapter. An order is made in steps: createOrder builds a local model, then previewOrder
 * and postOrder send its items, shipping type and consignee address, and write the server's "data"
 * object back into that same model and its consignee. getOrders fills the shared list page by page
 * and saves each response's next-page URL, so a later non-reload call continues from it.
 * getOrderDetail refreshes one existing model in place. Each success path calls the handler's
 * no-argument onSuccess only after parsing, so callers read results from the models.
 */
package com.cytavel.evvivio.data.Manager;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Model.ConsigneeModel;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.cytavel.evvivio.data.Model.OrderModel;
import com.cytavel.evvivio.request.NetworkAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {

    /**
     * Package-private and shared by getOrder and getOrders; a reload replaces the list object
     * instead of clearing it, so a list returned earlier by getOrders() keeps the old entries.
     */
    List<OrderModel> orders = new ArrayList<OrderModel>();
    /**
     * Set only by a successful getOrders response; it stays null until then, and a non-reload
     * getOrders call uses it as an absolute URL.
     */
    private String orderNextPageURL;

    /**
     * Position indexes the current list; an index outside 0..size-1 throws
     * IndexOutOfBoundsException, and a null Integer fails on unboxing.
     */
    public OrderModel getOrder(Integer position){
        return orders.get(position);
    }

    public List<OrderModel> getOrders(){
        return orders;
    }

    /**
     * Builds an unsaved model only: it is not added to orders and no request is made. Shipping
     * type and a consignee must be set before previewOrder or postOrder, which both read
     * getConsigneeModel().
     */
    public OrderModel createOrder(String qrcodeUUID, ItemModel item){

        OrderModel order = new OrderModel();
        order.setQrcodeId(qrcodeUUID);
        order.setItems(item);
        return order;
    }

    public void postOrder(final OrderModel orderModel, final RequestHandler handler){
        // The anonymous HashMap subclass fills itself in an instance initializer, so every value
        // is read from orderModel at call time; payment_type is always "alipay".
        HashMap<String, Object> param = new HashMap<String, Object>(){{
            put("qrcode_sn", orderModel.getQrcodeId());
            put("item_json", orderModel.getItemJsons());
            put("payment_type", "alipay");
            put("shipping_type", orderModel.getShippingType());
            put("consignee", orderModel.getConsigneeModel().getName());
            put("mobile", orderModel.getConsigneeModel().getMobile());
            put("province_id", orderModel.getConsigneeModel().getProvinceIdentifier());
            put("city_id", orderModel.getConsigneeModel().getCityIdentifier());
            put("district_id", orderModel.getConsigneeModel().getDistrictIdentifier());
            put("street", orderModel.getConsigneeModel().getStreet());
            put("zipcode", orderModel.getConsigneeModel().getZipcode());
        }};

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "orders", param, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                // One "data" object feeds both the order and its consignee, so the response
                // carries order and address fields side by side.
                orderModel.UpdateFromJSONObject(json.getJSONObject("data"));
                orderModel.getConsigneeModel().UpdateFromJSONObject(json.getJSONObject("data"));
                // The handler gets no value; the caller reads the results from the orderModel it
                // passed in.
                handler.onSuccess();
            }
        });
    }

    public void getOrders(final RequestHandler handler, final Boolean reload){
        AsyncHttpResponseHandler responseHandler = new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {

                // With reload the page starts a fresh list; without it each page's orders are
                // appended after the ones already held.
                if(reload){
                    orders = new ArrayList<OrderModel>();
                }

                // Saved before the orders are parsed; a missing "paging" or "next" key throws
                // JSONException and nothing from this page is added.
                orderNextPageURL = json.getJSONObject("data").getJSONObject("paging").getString("next");

                JSONArray orderJSONArray = json.getJSONObject("data").getJSONArray("orders");

                for(int i = 0; i < orderJSONArray.length(); i++){

                    JSONObject orderJSON = orderJSONArray.getJSONObject(i);

                    OrderModel order = new OrderModel();
                    order.UpdateFromJSONObject(orderJSON);

                    // Each order gets its own consignee parsed from the same order JSON, and its
                    // items from that order's "items" array.
                    ConsigneeModel consignee = new ConsigneeModel();
                    consignee.UpdateFromJSONObject(orderJSON);
                    order.setConsigneeModel(consignee);

                    JSONArray itemJSONArray = orderJSON.getJSONArray("items");
                    order.setItems(itemJSONArray);

                    orders.add(order);
                }

                handler.onSuccess();
            }
        };

        // A reload asks for the first page at the relative "orders" path; otherwise it follows the
        // saved next-page URL.
        if(reload){
            NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "orders", null, responseHandler);
        }
        else{
            NetworkAdapter.sharedAdapter().requestWithMethodAndAbsoluteURL("GET", orderNextPageURL, null, responseHandler);
        }
    }

    /**
     * Updates the given model in place; it must already hold a consignee model, for example one
     * set by getOrders.
     */
    public void getOrderDetail(final OrderModel order, final  RequestHandler handler){
        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "orders/"+order.getIdentifier(), null, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {

                order.UpdateFromJSONObject(json.getJSONObject("data"));
                order.getConsigneeModel().UpdateFromJSONObject(json.getJSONObject("data"));

                JSONArray itemJSONArray = json.getJSONObject("data").getJSONArray("items");
                order.setItems(itemJSONArray);
                handler.onSuccess();
            }
        });
    }

    /**
     * Sends a subset of postOrder's fields: no qrcode_sn, consignee name, mobile or zipcode.
     * Whatever the server returns in "data" is merged into the same order and its consignee.
     */
    public void previewOrder(final OrderModel order, final RequestHandler handler){

        HashMap<String, Object> param = new HashMap<String, Object>(){{
            put("item_json", order.getItemJsons());
            put("payment_type", "alipay");
            put("shipping_type", order.getShippingType());
            put("province_id", order.getConsigneeModel().getProvinceIdentifier());
            put("city_id", order.getConsigneeModel().getCityIdentifier());
            put("district_id", order.getConsigneeModel().getDistrictIdentifier());
            put("street", order.getConsigneeModel().getStreet());
        }};

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "orders/preview", param, new AsyncJSONResponseHandler(handler){

            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                order.UpdateFromJSONObject(json.getJSONObject("data"));
                order.getConsigneeModel().UpdateFromJSONObject(json.getJSONObject("data"));
                handler.onSuccess();
            }
        });

    }
}
