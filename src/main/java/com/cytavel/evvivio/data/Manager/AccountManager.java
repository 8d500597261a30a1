/*
 * Keeps one AccountModel for the signed-in account and refreshes it from the server. Each account
 * method builds its parameters and sends them through the shared NetworkAdapter. On success it
 * reads the response's "data" object into accountModel, then calls the caller's handler with no
 * arguments, so the handler can read getAccountModel() once it fires. The upload-token request
 * works differently: it leaves accountModel alone and passes the "uptoken" string to the handler.
 * Every account call writes into the same model, so each successful response is applied in the
 * order it arrives.
 */
package com.cytavel.evvivio.data.Manager;

import android.util.Log;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Model.AccountModel;
import com.cytavel.evvivio.data.Model.OauthModel;
import com.cytavel.evvivio.request.NetworkAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    /**
     * Created once with the manager and never reassigned. Every account response updates this
     * object in place, so a reference taken from getAccountModel stays current.
     */
    private AccountModel accountModel = new AccountModel();

    public AccountModel getAccountModel() {
        return accountModel;
    }

    public AccountManager() {}

    /**
     * 授权绑定
     * @param model
     * @param handler
     */
    public void oauthBind(OauthModel model, RequestHandler handler) {
        // Sends the profile from the third-party login along with the provider, uid and token.
        // Getter values go in as they are, so null fields are put into the map as nulls, and
        // NetworkAdapter decides how to send them.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("oauth_provider", model.getOauthProvider());
        params.put("oauth_uid", model.getOauthUID());
        params.put("oauth_token", model.getOauthToken());
        params.put("nickname", model.getNickName());
        params.put("description", model.getDescription());
        params.put("avatar_url", model.getAvatarUrl());
        params.put("province", model.getProvince());
        params.put("city", model.getCity());

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "oauth/bind", params,
                new AsyncJSONResponseHandler(handler) {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException {
                        Log.d("OauthBind", json.toString());
                        // Only the nested "data" object reaches the model. If the response has no
                        // "data", getJSONObject throws JSONException out of this method, so
                        // handler.onSuccess is not called from here.
                        json = json.getJSONObject("data");
                        accountModel.UpdateFromJSONObject(json);
                        handler.onSuccess();
                    }
                });
    }

    /**
     * 授权登录
     */
    public void oauthSignIn(OauthModel model, RequestHandler handler) {
        // Sign-in sends only the three credential fields, while oauthBind also sends profile
        // fields. The reply is handled the same way as in oauthBind.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("oauth_provider", model.getOauthProvider());
        params.put("oauth_uid", model.getOauthUID());
        params.put("oauth_token", model.getOauthToken());

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "oauth/signin", params,
                new AsyncJSONResponseHandler(handler) {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException {
                        Log.d("OauthSignIn", json.toString());
                        json = json.getJSONObject("data");
                        accountModel.UpdateFromJSONObject(json);
                        handler.onSuccess();
                    }
                });
    }

    /**
     * 获取自己资料
     * @param handler
     */
    public void requestMyInfo(RequestHandler handler) {
        // A GET with no parameters. updateMyInfo uses the same users/me path with PUT.
        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "users/me", null,
                new AsyncJSONResponseHandler(handler) {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException {
                        Log.d("MyInfo", json.toString());
                        json = json.getJSONObject("data");
                        accountModel.UpdateFromJSONObject(json);
                        handler.onSuccess();
                    }
                });
    }

    /**
     * 修改用户信息
     * @param account
     * @param handler
     */
    public void updateMyInfo(AccountModel account, RequestHandler handler) {
        // Reads the editable fields from the account passed in, which may be a different object
        // from accountModel. What ends up in accountModel is the server's reply, not the passed
        // object.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("nickname", account.getNickName());
        params.put("description", account.getDescription());
        params.put("avatar_url", account.getAvatarURL());
        params.put("province", account.getProvince());
        params.put("city", account.getCity());

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("PUT", "users/me", params,
                new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                Log.d("UpdateMyInfo", json.toString());
                json = json.getJSONObject("data");
                accountModel.UpdateFromJSONObject(json);
                handler.onSuccess();
            }
        });
    }

    /**
     * 获取七牛云存储令牌
     * @param handler
     */
    public void requestQiniuToken(final RequestHandler handler) {
        // A POST with no parameters.
        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "uptoken", null,
                new AsyncJSONResponseHandler(handler) {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException {
                        // Unlike the other calls here, this one does not touch accountModel. The
                        // token string is passed straight to handler.onSuccess as its argument.
                        json = json.getJSONObject("data");
                        handler.onSuccess(json.getString("uptoken"));
                    }
                });
    }
}
