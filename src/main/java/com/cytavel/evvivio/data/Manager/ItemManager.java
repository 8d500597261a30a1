/*
 * Fetches recommended items and single-item details. The recommended list is replaced as a whole
 * on each success. requestItemDetail instead writes the detail response into the ItemModel passed
 * in. If that model came from getItems, the cached list sees the update.
 */
package com.cytavel.evvivio.data.Manager;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.cytavel.evvivio.request.NetworkAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemManager {

    /**
     * Null until requestRecommendItems succeeds.
     */
    private List<ItemModel> items;

    public List<ItemModel> getItems() {
        return items;
    }

    /**
     * Linear search by identifier that returns the first match, or null when nothing matches. It
     * needs a prior successful recommend request, because the loop reads items directly.
     */
    public ItemModel getItem(final String identifier) {
        for (ItemModel item:items) {
            if (item.getIdentifier().equals(identifier))
                return item;
        }
        return null;
    }

    public ItemManager() {
    }

    public void requestRecommendItems(final RequestHandler handler) {
        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "items/recommend", null,
                new AsyncJSONResponseHandler(handler){
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException {
                        // A new list is assigned before parsing, so a JSONException partway
                        // through leaves getItems with only the items parsed so far.
                        items = new ArrayList<ItemModel>();
                        json = json.getJSONObject("data");
                        JSONArray jsonArray = json.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonInfo = jsonArray.getJSONObject(i);
                            ItemModel item = new ItemModel();
                            item.UpdateFromJSONObject(jsonInfo);
                            items.add(item);
                        }
                        handler.onSuccess();
                    }
                });
    }

    public void requestItemDetail(final ItemModel item, final RequestHandler handler) {
        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET",
                "items/" + item.getIdentifier(), null, new AsyncJSONResponseHandler(handler){
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                json = json.getJSONObject("data");
                // Updates the caller's model in place instead of creating a new one.
                item.UpdateFromJSONObject(json);
                handler.onSuccess();
            }
        });
    }
}
