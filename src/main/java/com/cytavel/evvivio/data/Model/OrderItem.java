/*
 * Represents one order line. It is filled from server JSON through the key map, or built from an
 * ItemModel, and itemJson writes it back as the sn and number fields.
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItem extends BasedObject{

	private String identifier;
	private String price;
	private String name;
	private String imageURL;
	private String thumbImageURL;
	private Integer number;
	
	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getThumbImageURL() {
		return thumbImageURL;
	}
	
	public void setThumbImageURL(String thumb_image_url) {
		this.thumbImageURL = thumb_image_url;
	}
	
	public void setImageURL(String image_url) {
		this.imageURL = image_url;
	}
	
	public String getImageURL() {
		return imageURL;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public OrderItem() {
		super();
		
	}
	
	/**
	 * Copies only the item's identifier and sets the quantity to 1; name, price and image fields
	 * stay null.
	 */
	public OrderItem(ItemModel itemModel) {
		super();
		this.setNumber(1);
		this.setIdentifier(itemModel.getIdentifier());
	}
	
	/**
	 * JSONException is swallowed, so an object is always returned. org.json's put with a null
	 * value removes the key, so a null identifier leaves sn out, e.g. {"number":1}.
	 */
	public JSONObject itemJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sn", getIdentifier());
			jsonObject.put("number", getNumber());
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	/**
	 * "sn" and "number" match the keys itemJson writes, so those two fields survive a parse
	 * followed by itemJson.
	 */
	@Override
	public HashMap<String, String> JSONKeyPathsByPropertyKey() {
		return new HashMap<String, String>() {
			{
				put("image_thumb_url", "ThumbImageURL");
				put("image_url", "ImageURL");
				put("name", "Name");
				put("price", "Price");
				put("sn", "Identifier");
				put("number", "Number");
			}
		};
	}
	
	
	
	
	
	
}
