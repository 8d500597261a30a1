/*
 * Holds the available shipping methods and a per-order list of express tracking nodes. The
 * constructor seeds one default method, so getShippingMethods has an entry before
 * requestShippingMethod replaces the list with server data. requestExpress parses one order's
 * tracking nodes and caches them by order id for getExpress.
 */
package com.cytavel.evvivio.data.Manager;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Model.ExpressModel;
import com.cytavel.evvivio.data.Model.ShippingMethodModel;
import com.cytavel.evvivio.request.NetworkAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingManager {

    private List<ShippingMethodModel> shippingMethods = new ArrayList<ShippingMethodModel>();
    /**
     * Public, with raw List values that hold ExpressModel objects, so readers must cast the
     * elements.
     */
    public Map<String, List> expressLists;

    public List<ShippingMethodModel> getShippingMethods(){
        return shippingMethods;
    }

    /**
     * Returns null until requestExpress has succeeded for that order id.
     */
    public List getExpress(String orderIdentifier){
        return expressLists.get(orderIdentifier);
    }

    public ShippingManager(){

        ShippingMethodModel shippingMethodModel = new ShippingMethodModel();
        shippingMethodModel.setName("顺丰");
        shippingMethodModel.setCode("shunfeng");
        shippingMethods.add(shippingMethodModel);

        expressLists = new HashMap<String, List>();
    }

    public void requestShippingMethod(final RequestHandler handler){

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "shippings", null, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {

                // Replaced rather than cleared, so a list returned earlier by getShippingMethods
                // keeps the seeded or previous methods.
                shippingMethods = new ArrayList<ShippingMethodModel>();

                JSONArray shippingsJson = json.getJSONObject("data").getJSONArray("shippings");

                for(int i = 0; i<shippingsJson.length(); i++){
                    JSONObject shippingJson = shippingsJson.getJSONObject(i);
                    ShippingMethodModel model = new ShippingMethodModel();
                    model.UpdateFromJSONObject(shippingJson);
                    shippingMethods.add(model);
                }

                handler.onSuccess();
            }
        });
    }

    public void requestExpress(final String orderIdentifier, final RequestHandler handler){

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "orders/"+orderIdentifier+"/express", null, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {

                // The tracking nodes sit under data.data; a missing key throws JSONException and
                // leaves the cache for this order unchanged.
                JSONArray stateNodesJson = json.getJSONObject("data").getJSONArray("data");

                List<ExpressModel> modelList = new ArrayList<ExpressModel>();
                for(int i = 0; i<stateNodesJson.length(); i++){
                    JSONObject stateNode = (JSONObject)stateNodesJson.get(i);
                    ExpressModel expressModel = new ExpressModel();
                    expressModel.UpdateFromJSONObject(stateNode);
                    modelList.add(expressModel);
                }

                // Replaces any earlier list for this order, so each call holds only the latest
                // tracking nodes.
                expressLists.put(orderIdentifier, modelList);
                handler.onSuccess();
            }
        });
    }
}
