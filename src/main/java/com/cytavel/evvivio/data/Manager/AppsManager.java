/*
 * Downloads the list of recommended Android apps and keeps it for getApps, which returns null
 * until the first request succeeds.
 */
package com.cytavel.evvivio.data.Manager;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Model.AppModel;
import com.cytavel.evvivio.request.NetworkAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐app管理器
 *
 */
public class AppsManager {

    /**
     * Replaced with a new list on each successful request.
     */
    private List<AppModel> apps;

    public List<AppModel> getApps() {
        return apps;
    }


    public AppsManager() {
    }

    public void requestRecommendApps(final RequestHandler handler) {

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "apps/android", null,
                new AsyncJSONResponseHandler(handler) {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException {
                        // The new list is assigned before parsing starts. If a JSONException
                        // happens partway through, getApps returns a partly filled list, not the
                        // previous one.
                        apps = new ArrayList<AppModel>();
                        json = json.getJSONObject("data");
                        // Items are read from data.android_apps in the server's order.
                        JSONArray jsonArray = json.getJSONArray("android_apps");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonInfo = jsonArray.getJSONObject(i);
                            AppModel model = new AppModel();
                            model.UpdateFromJSONObject(jsonInfo);
                            apps.add(model);

                        }
                        handler.onSuccess();
                    }
                });
    }
}
