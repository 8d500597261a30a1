/*
 * Loads the recommended channel list and, for each channel, a paged feed of mixed post and
 * collection items. requestContent with isReload true fetches the first page by channel id. With
 * isReload false it fetches the absolute URL saved from the previous page's "paging.next" and
 * appends the results. Channels, next-page URLs and item lists are held in three fields, the last
 * two keyed by channel id. A reload must succeed for a channel before any non-reload call for it,
 * because the append path reads both the saved URL and the existing list.
 */
package com.cytavel.evvivio.data.Manager;

import android.util.Log;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Model.ChannelModel;
import com.cytavel.evvivio.data.Model.Strategy.BaseModel;
import com.cytavel.evvivio.data.Model.Strategy.CollectionModel;
import com.cytavel.evvivio.data.Model.Strategy.PostModel;
import com.cytavel.evvivio.request.NetworkAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道管理器
 *
 */
public class ChannelManager {
    /**
     * Cleared and refilled in place on each successful request, so the list reference from
     * getChannels stays the same.
     */
    private List<ChannelModel> channels = new ArrayList<ChannelModel>();
    /**
     * The next-page URL for each channel id, overwritten by every successful page.
     */
    private Map<Integer, String> pagingUrls = new HashMap<Integer, String>();
    /**
     * Item list for each channel id. A reload replaces it, and later pages are appended to it.
     */
    private Map<Integer, List<BaseModel>> contents = new HashMap<Integer, List<BaseModel>>();

    public List<ChannelModel> getChannels() {
        return channels;
    }

    public List<BaseModel> getContents(Integer channelId) {
        return contents.get(channelId);
    }

    public String getPagingUrl(Integer channelId) {
        return pagingUrls.get(channelId);
    }

    public ChannelManager() {}

    public void requestChannels(final RequestHandler handler) {
        NetworkAdapter.sharedAdapter()
                .requestWithMethodAndURLPath("GET", "channels/recommend", null,
                        new AsyncJSONResponseHandler(handler) {
                            @Override
                            public void onSuccess(JSONObject json) throws JSONException {
                                Log.d("Channels", json.toString());
                                // Cleared only once a successful response has arrived.
                                channels.clear();
                                json = json.getJSONObject("data");
                                JSONArray jsonArray = json.getJSONArray("channels");
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    JSONObject jsonInfo = jsonArray.getJSONObject(i);
                                    ChannelModel model = new ChannelModel();
                                    model.UpdateFromJSONObject(jsonInfo);
                                    channels.add(model);
                                }
                                handler.onSuccess();
                            }
                        });
    }


    /**
     * 网络请求获取数据，并配有分页功能
     * @param isReload
     * @param channelId
     * @param handler
     */
    public void requestContent(final boolean isReload, final int channelId,final RequestHandler handler) {
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                // On reload, the channel's old list is emptied and its paging URL dropped before
                // the new page is parsed. A caller still holding the old list sees it empty,
                // because a new list replaces it below.
                if (isReload) {
                    if (null != contents.get(channelId)) {
                        contents.get(channelId).clear();
                    }
                    pagingUrls.remove(channelId);
                }
                Log.d("fuckuall", json.toString());
                json = json.getJSONObject("data");
                JSONObject pagingJsonObj = json.getJSONObject("paging");
                // getString throws if "next" is missing, so every page response must carry a next
                // link. Whatever value it has is stored.
                String offsetURL = pagingJsonObj.getString("next");
                pagingUrls.put(channelId, offsetURL);
                JSONArray jsonArray = json.getJSONArray("items");
                BaseModel item = null;
                List<BaseModel> content = new ArrayList<BaseModel>();
                for (int i = 0; i < jsonArray.length();++i) {
                    JSONObject jsonInfo = jsonArray.getJSONObject(i);
                    // Any type other than "post" is parsed as a collection.
                    if (jsonInfo.getString("type").equals("post")) {
                        item = new PostModel();
                        item.UpdateFromJSONObject(jsonInfo);
                    } else {
                        item = new CollectionModel();
                        item.UpdateFromJSONObject(jsonInfo);
                    }
                    content.add(item);
                }
                // A reload stores this page as the channel's list. Later pages append to that same
                // list. For example, a first page of 10 items and a second page of 10 leave 20
                // items in one list.
                if (isReload) {
                    contents.put(channelId, content);
                } else {
                    contents.get(channelId).addAll(content);
                }
                handler.onSuccess();
            }
        };
        // A reload builds the path from the channel id, so channel 7 gives "channels/7/items".
        // Later pages use the stored absolute URL instead.
        if (isReload) {
            NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "channels/" + String.valueOf(channelId) + "/items",
                    null,asyncHttpResponseHandler);
        } else {
            NetworkAdapter.sharedAdapter().requestWithMethodAndAbsoluteURL("GET", pagingUrls.get(channelId),null,asyncHttpResponseHandler);
        }
    }
}
