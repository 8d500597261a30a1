/*
 * Product item whose properties BasedObject fills from JSON using the key map at the end; the
 * getters and setters only store and return values.
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;
import java.util.List;

public class ItemModel extends BasedObject {

	private String coverImageURL;
	private String detailURL;
	private String name;
	private String price;
	private String identifier;
	private Integer stock;
	private Integer updateTimeStamp;
	private Integer createdTimeStamp;
	private List<String> imageURLs;
	
	public String getCoverImageURL() {
		return coverImageURL;
	}
	public void setCoverImageURL(String image_url) {
		this.coverImageURL = image_url;
	}
	
	public Integer getCreatedTimeStamp() {
		return createdTimeStamp;
	}
	
	public void setCreatedTimeStamp(Integer createdTimeStamp) {
		this.createdTimeStamp = createdTimeStamp;
	}
	
	public String getDetailURL() {
		return detailURL;
	}
	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}
	
	public List<String> getImageURLs() {
		return imageURLs;
	}
	
	public void setImageURLs(List<String> imageURLs) {
		this.imageURLs = imageURLs;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public void setStock(Integer stock) {
		this.stock = stock;
	}
	
	public Integer getStock() {
		return stock;
	}
	
	public Integer getUpdateTimeStamp() {
		return updateTimeStamp;
	}
	
	public void setUpdateTimeStamp(Integer updateTimeStamp) {
		this.updateTimeStamp = updateTimeStamp;
	}
	
	/**
	 * "sn" fills Identifier. "created_at", "updated_at" and "stock" reach their Integer setters
	 * only when the JSON number fits an int; otherwise org.json returns a Long and the key is
	 * skipped. "image_urls" arrives as a List of the array's raw values, stored without
	 * conversion.
	 */
	@Override
	public HashMap<String, String> JSONKeyPathsByPropertyKey() {
		return new HashMap<String, String>(){
			{
				put("cover_image_url", "CoverImageURL");
				put("name", "Name");
				put("price", "Price");
				put("sn", "Identifier");
				put("created_at", "CreatedTimeStamp");
				put("detail_url", "DetailURL");
				put("image_urls", "ImageURLs");
				put("stock", "Stock");
				put("updated_at", "UpdateTimeStamp");
			}
		};
	}


}
