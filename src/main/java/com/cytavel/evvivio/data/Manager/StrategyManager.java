/*
 * Loads three paged lists from the server into in-memory lists that callers read through the
 * getters: the editor's-choice feed, the posts of one collection, and the current user's liked
 * posts. It also sends like and unlike requests for a post. Each list method pairs with a stored
 * next-page URL. A reload call fetches the first page by relative path; its response handler
 * clears the list, stores the new next URL and appends parsed models before notifying the
 * RequestHandler. A non-reload call fetches the stored absolute URL, so an earlier successful call
 * of the same method must have set it.
 */
package com.cytavel.evvivio.data.Manager;

import android.util.Log;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Model.Strategy.BaseModel;
import com.cytavel.evvivio.data.Model.Strategy.CollectionModel;
import com.cytavel.evvivio.data.Model.Strategy.PostModel;
import com.cytavel.evvivio.request.NetworkAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyManager {

	
	/**
	 * Mixed feed of PostModel and CollectionModel entries filled by requestAll; getFeeds returns
	 * this same list object, so callers holding it see later appends and clears.
	 */
	private List<BaseModel> feeds;
	private List<PostModel> posts;
	private List<PostModel> likes;
	
	/**
	 * Next-page URLs taken from each response's data.paging.next, one per list; each stays null
	 * until the first successful response of its matching request.
	 */
	private String allPagingUrl;
	private String postsPagingUrl;
	private String likesPagingUrl;
	public List<BaseModel> getFeeds() {
		return feeds;
	}
	public List<PostModel> getPosts() {
		return posts;
	}
	public List<PostModel> getLikes() {
		return likes;
	}
	
	public String getAllPagingUrl(){
		return allPagingUrl;
	}
	
	public String getPostsPagingUrl(){
		return postsPagingUrl;
	}
	
	public String getLikesPagingUrl() {
		return likesPagingUrl;
	}
	
	public StrategyManager() {
		super();
		feeds = new ArrayList<BaseModel>();
		
		posts = new ArrayList<PostModel>();
		likes = new ArrayList<PostModel>();
	}
	
	/**
	 * Clearing happens inside the callback, not before the request, so the old items stay in the
	 * list until a response reaches onSuccess.
	 */
	public void requestAll(final boolean isReload,final RequestHandler requestHandler){
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncJSONResponseHandler(requestHandler) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) throws JSONException {
				if (isReload) {
					feeds.clear();
				}
				Log.d("fuckuall", jsonObject.toString());
				jsonObject = jsonObject.getJSONObject("data");
				// Overwritten on every page, so the next non-reload call continues from the page
				// just loaded.
				allPagingUrl = jsonObject.getJSONObject("paging").getString("next");
				JSONArray jsonArray = jsonObject.getJSONArray("feeds");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					BaseModel model = null;
					// Any type other than exactly "post" is parsed as a collection; e.g.
					// "collection" and an unexpected value both become CollectionModel.
					if (object.getString("type").equals("post")) {
						model = new PostModel();
						model.UpdateFromJSONObject(object);
					}else {
						model = new CollectionModel();
						model.UpdateFromJSONObject(object);
					}
					feeds.add(model);
				}
				// Reached only after the whole array is parsed; a JSONException partway through
				// leaves the items appended so far in the list and skips this call.
				requestHandler.onSuccess();
			}
		};
		if (isReload) {
			NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "feeds/editor_choice", null, asyncHttpResponseHandler);
		}else {
			NetworkAdapter.sharedAdapter().requestWithMethodAndAbsoluteURL("GET", allPagingUrl, null, asyncHttpResponseHandler);
		}
		
	}
	public void requestFeeds(final boolean isReload,final int categoryId,final RequestHandler requestHandler){
		
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncJSONResponseHandler(requestHandler) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) throws JSONException {
				if (isReload) {
					posts.clear();
				}
				jsonObject = jsonObject.getJSONObject("data");
				postsPagingUrl = jsonObject.getJSONObject("paging").getString("next");
				JSONArray jsonArray = jsonObject.getJSONArray("posts");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					PostModel model = new PostModel();
					model.UpdateFromJSONObject(object);
					posts.add(model);
				}
				requestHandler.onSuccess();
			}
		};
		if (isReload) {
			// E.g. categoryId 12 requests the path collections/12/posts.
			NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "collections/"+String.valueOf(categoryId)+"/posts", null, asyncHttpResponseHandler);
		}else {
			NetworkAdapter.sharedAdapter().requestWithMethodAndAbsoluteURL("GET", postsPagingUrl, null, asyncHttpResponseHandler);
		}
		
	}
	
	/**
	 * The response body is not inspected; any JSON that reaches onSuccess counts as success, and
	 * the likes list is left unchanged.
	 */
	public void requestLike(int postId,final RequestHandler requestHandler){
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncJSONResponseHandler(requestHandler) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) throws JSONException {
				requestHandler.onSuccess();
			}
		};
		NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "posts/"+String.valueOf(postId)+"/like", null, asyncHttpResponseHandler);
	}
	
	public void requestUnLike(int postId,final RequestHandler requestHandler){
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncJSONResponseHandler(requestHandler) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) throws JSONException {
				requestHandler.onSuccess();
			}
		};
		// Same path as requestLike; only the DELETE method makes this the undo.
		NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("DELETE", "posts/"+String.valueOf(postId)+"/like", null, asyncHttpResponseHandler);
	}
	
	/**
	 * Follows the same paging pattern as requestFeeds, but reads data.posts into likes and pages
	 * with likesPagingUrl.
	 */
	public void requestMyLike(final boolean isReload,final RequestHandler requestHandler){
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncJSONResponseHandler(requestHandler) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) throws JSONException {
				if (isReload) {
					likes.clear();
				}
				Log.d("MyLike", jsonObject.toString());
				jsonObject = jsonObject.getJSONObject("data");
				likesPagingUrl = jsonObject.getJSONObject("paging").getString("next");
				JSONArray jsonArray = jsonObject.getJSONArray("posts");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					PostModel model = new PostModel();
					model.UpdateFromJSONObject(object);
					likes.add(model);
				}
				requestHandler.onSuccess();
			}
		};
		if (isReload) {
			NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "users/me/post_likes", null, asyncHttpResponseHandler);
		}else {
			NetworkAdapter.sharedAdapter().requestWithMethodAndAbsoluteURL("GET", likesPagingUrl, null, asyncHttpResponseHandler);
		}
	}
	
	
}
