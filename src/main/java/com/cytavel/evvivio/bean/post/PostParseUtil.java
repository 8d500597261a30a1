/*
 * Turns a JSON array of post content pieces into typed Snippet objects, choosing the Gson target
 * class from each element's "type" string. Unknown types are dropped, and a JSONException stops
 * parsing and returns whatever was collected so far, so callers get a list, possibly empty, rather
 * than an exception.
 */
package com.cytavel.evvivio.bean.post;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostParseUtil {


	/**
	 * 解析post详情中的内容片段数据
	 */
	public static List<Snippet> parse(String jsonStr) {
		List<Snippet> snippets = new ArrayList<>();
		Gson gson = new Gson();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Elements must be JSON objects with a string "type"; anything else throws
				// ClassCastException, which the catch below does not handle.
				JSONObject object = (JSONObject) jsonArray.get(i);
				switch ((String) object.get("type")) {
					//html
					case "html":
						// Each element is re-serialized to text and handed to Gson so the whole
						// object maps onto the chosen class.
						HtmlSnippet snippet_html = gson.fromJson(object.toString(), HtmlSnippet.class);
						snippets.add(snippet_html);
						break;
					//章节标题
					case "chapter":
						ChapterSnippet snippet_chapter = gson.fromJson(object.toString(), ChapterSnippet.class);
						snippets.add(snippet_chapter);
						break;
					//图像
					case "image":
						ImageSnippet snippet_image = gson.fromJson(object.toString(), ImageSnippet.class);
						snippets.add(snippet_image);
						break;
					//轮播图片
					case "banner":
						BannerSnippet snippet_banner = gson.fromJson(object.toString(), BannerSnippet.class);
						snippets.add(snippet_banner);
						break;
					//商品列表
					case "item_grid":
						ItemGridSnippet snippet_item_grid = gson.fromJson(object.toString(), ItemGridSnippet.class);
						snippets.add(snippet_item_grid);
						break;
					//商品
					case "item":
						ItemSnippet snippet_item = gson.fromJson(object.toString(), ItemSnippet.class);
						snippets.add(snippet_item);
						break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return snippets;
	}
}
