/*
 * Fetches the province, city and district lists level by level and caches them for lookup.
 * requestPorvinces replaces the whole province list. requestCities and requestDistricts store each
 * result under the identifier of the province or city that was asked for. Because of this,
 * getCities and getDistrict return null until the matching request has succeeded. Each level is
 * keyed by its parent's identifier, so callers walk from provinces to a chosen province's cities
 * to a chosen city's districts. Repeating a request for the same parent replaces the earlier list.
 */
package com.cytavel.evvivio.data.Manager;

import android.util.SparseArray;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Model.Address.CityModel;
import com.cytavel.evvivio.data.Model.Address.DistrictModel;
import com.cytavel.evvivio.data.Model.Address.ProvinceModel;
import com.cytavel.evvivio.request.NetworkAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理器（包括省市地址）
 *
 */
public class AddressManager {


    /**
     * Null until the first successful province request. Each later success puts in a newly built
     * list instead of editing the old one.
     */
    List<ProvinceModel> provinces;
    /**
     * Keyed by province identifier. SparseArray uses int keys, so the identifier is used as an
     * int.
     */
    SparseArray<List<CityModel>> cities = new SparseArray<List<CityModel>>();
    SparseArray<List<DistrictModel>> districts = new SparseArray<List<DistrictModel>>();


    public AddressManager() {}

    public List<ProvinceModel> getProvinces() {
        return provinces;
    }

    /**
     * Returns null, not an empty list, for a province whose cities have not been loaded yet.
     */
    public List<CityModel> getCities(ProvinceModel province) {
        return cities.get(province.getIdentifier());
    }

    /**
     * Like getCities, this returns null until requestDistricts has succeeded for this city.
     */
    public List<DistrictModel> getDistrict(CityModel city) {
        return districts.get(city.getIdentifier());
    }

    /**
     * 获取所有省
     * @param handler
     */
    public void requestPorvinces(final RequestHandler handler) {
        NetworkAdapter.sharedAdapter()
                .requestWithMethodAndURLPath("GET", "addresses/provinces", null, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                json = json.getJSONObject("data");
                JSONArray jsonArray = json.getJSONArray("provinces");
                List<ProvinceModel> list = new ArrayList<ProvinceModel>();
                // Models are built in the order the server sends them, so list order follows the
                // response.
                for (int i = 0; i < jsonArray.length();++i) {
                    JSONObject jsonInfo = jsonArray.getJSONObject(i);
                    ProvinceModel model = new ProvinceModel();
                    model.UpdateFromJSONObject(jsonInfo);
                    list.add(model);
                }
                // Assigned only after the whole array has been parsed. If a JSONException happens
                // partway through, the previous list stays in place.
                provinces = list;
                handler.onSuccess();
            }
        });
    }

    /**
     * 根据省获取城市
     * @param province
     * @param handler
     */
    public void requestCities(final ProvinceModel province, final RequestHandler handler) {
        // Double-brace initialisation creates an anonymous HashMap subclass. It can read province
        // because the parameter is final.
        HashMap<String,Object> params = new HashMap<String, Object>() {
            {
                put("province_id",province.getIdentifier());
            }
        };
        NetworkAdapter.sharedAdapter()
                .requestWithMethodAndURLPath("GET", "addresses/cities", params, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                json = json.getJSONObject("data");
                JSONArray jsonArray = json.getJSONArray("cities");
                List<CityModel> list = new ArrayList<CityModel>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonInfo = jsonArray.getJSONObject(i);
                    CityModel model = new CityModel();
                    model.UpdateFromJSONObject(jsonInfo);
                    list.add(model);
                }
                // Keyed by the requested province, not by anything in the response, so the entry
                // matches what getCities will look up.
                cities.put(province.getIdentifier(),list);
                handler.onSuccess();
            }
        });
    }


    /**
     * 根据城市获取区域
     * @param city
     * @param handler
     */
    public void requestDistricts(final CityModel city, final RequestHandler handler) {
        HashMap<String,Object> params = new HashMap<String, Object>() {
            {
                put("city_id",city.getIdentifier());
            }
        };
        // Same flow as requestCities, one level down, keyed by city identifier.
        NetworkAdapter.sharedAdapter()
                .requestWithMethodAndURLPath("GET", "addresses/districts", params, new AsyncJSONResponseHandler(handler) {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException {
                        json = json.getJSONObject("data");
                        JSONArray jsonArray = json.getJSONArray("districts");
                        List<DistrictModel> list = new ArrayList<DistrictModel>();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonInfo = jsonArray.getJSONObject(i);
                            DistrictModel model = new DistrictModel();
                            model.UpdateFromJSONObject(jsonInfo);
                            list.add(model);
                        }
                        // As in requestCities, a failed parse leaves any earlier district list for
                        // this city untouched.
                        districts.put(city.getIdentifier(), list);
                        handler.onSuccess();
                    }
        });
    }


}
