/*
 * Keeps the current guest user in memory and in the private SharedPreferences file "user" under
 * key "json". It creates the account through guest signup or signs it in by its uuid. Both
 * requests parse the raw response themselves so they can reach the headers. On message "OK" they
 * set the in-memory model, persist the data object and pass the session cookie to NetworkAdapter,
 * then report success. signIn reads the uuid of the in-memory model, so getUserModel or signup
 * must have set it first.
 */
package com.cytavel.evvivio.data.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Handler.ServerExceptionHandler;
import com.cytavel.evvivio.data.Model.UserModel;
import com.cytavel.evvivio.request.NetworkAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserManager {

	private UserModel userModel;

	/**
	 * Returns the cached model, or else rebuilds one from the stored JSON and caches it only if
	 * its uuid is non-empty. An empty store, unparsable JSON or an empty uuid yields null with
	 * nothing cached, so the next call reads the store again.
	 */
	public UserModel getUserModel() {
		if (userModel != null) {
			return userModel;
		}

		Context context = DataManager.sharedManager().getContext();
		SharedPreferences shared = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		String userJSONString = shared.getString("json", "");

		if (userJSONString.length() > 0) {
			UserModel storedModel = new UserModel();
			JSONTokener jsonTokener = new JSONTokener(userJSONString);
			try {
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				storedModel.UpdateFromJSONObject(jsonObject);
				if (storedModel.getUuid().length() > 0) {
					userModel = storedModel;
					return userModel;
				}
			} catch (JSONException e) {

			}
		}
		return null;
	}

	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}

	/**
	 * Persists the raw data JSON that getUserModel later parses, and commit writes it
	 * synchronously; nothing is stored when DataManager has no context yet.
	 */
	private void updateUserModel(String userJSON) {
		Context context = DataManager.sharedManager().getContext();
		if (context == null) {
			return;
		}

		SharedPreferences shared = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("json", userJSON);
		editor.commit();
	}

	/**
	 * Header names are matched case-insensitively, and only the name=value part before the first
	 * ';' is kept; e.g. "sid=abc; Path=/; HttpOnly" gives "sid=abc".
	 */
	private void setCookie(Header[] headers) {
		for (Header header : headers) {
			if (header.getName().toLowerCase().equals("set-cookie")) {
				NetworkAdapter.sharedAdapter().setCookie(
						header.getValue().split(";")[0]);
			}
		}
	}

	public void signup(final RequestHandler requestHandler) {
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncJSONResponseHandler(
				requestHandler) {

			// Left empty because the byte-level onSuccess below handles the whole response.
			@Override
			public void onSuccess(JSONObject jsonObject) throws JSONException {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("NetworkAdapter", "onSuccess: "
						+ getRequestURI().toASCIIString());
				String json;
				try {
					json = new String(responseBody);
					JSONTokener jsonTokener = new JSONTokener(json);
					JSONObject jsonObject = (JSONObject) jsonTokener
							.nextValue();
					// Any message other than "OK" goes to the caller as a server error; a missing
					// key or a malformed body lands in the jsonError branch instead.
					if (jsonObject.getString("message").equals("OK")) {
						// The model, the stored JSON and the cookie are all set before onSuccess,
						// so the callback already sees the new user and session.
						userModel = new UserModel();
						userModel.UpdateFromJSONObject(jsonObject
								.getJSONObject("data"));
						updateUserModel(jsonObject.getJSONObject("data")
								.toString());
						setCookie(headers);
						requestHandler.onSuccess();
					} else {
						requestHandler.onFailure(ServerExceptionHandler
								.messageError(jsonObject.getString("message")));
					}
				} catch (JSONException e) {
					requestHandler.onFailure(ServerExceptionHandler
							.jsonError());
				}
			}
		};
		NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST",
				"account/guest_signup", null, asyncHttpResponseHandler);
	}

	public void signIn(final RequestHandler requestHandler) {
		HashMap<String, Object> params = new HashMap<String, Object>() {
			{
				// Evaluated when signIn builds this map, so the uuid sent is whatever model is in
				// memory at call time.
				put("guest_uuid", userModel.getUuid());
			}
		};

		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncJSONResponseHandler(
				requestHandler) {

			@Override
			public void onSuccess(JSONObject jsonObject) throws JSONException {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("NetworkAdapter", "onSuccess: "
						+ getRequestURI().toASCIIString());
				String json;
				try {
					json = new String(responseBody);
					JSONTokener jsonTokener = new JSONTokener(json);
					JSONObject jsonObject = (JSONObject) jsonTokener
							.nextValue();
					if (jsonObject.getString("message").equals("OK")) {
						userModel = new UserModel();
						userModel.UpdateFromJSONObject(jsonObject
								.getJSONObject("data"));
						updateUserModel(jsonObject.getJSONObject("data")
								.toString());
						setCookie(headers);
						requestHandler.onSuccess();
					} else {
						requestHandler.onFailure(ServerExceptionHandler
								.messageError(jsonObject.getString("message")));
					}
				} catch (JSONException e) {
					requestHandler.onFailure(ServerExceptionHandler
							.jsonError());
				}
			}
		};
		NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST",
				"account/guest_signin", params, asyncHttpResponseHandler);
	}

}
