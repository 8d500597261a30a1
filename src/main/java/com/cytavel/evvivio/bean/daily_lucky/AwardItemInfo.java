/*
 * Holds the display data for an award item: cover image and WebP URLs, a title, a price and a link
 * URL. All of these are strings with plain camelCase accessors.
 */
package com.cytavel.evvivio.bean.daily_lucky;

public class AwardItemInfo{
	private String cover_image_url;
	private String title;
	/**
	 * Kept as a String, so any formatting of the price comes from the source data and none is done
	 * here.
	 */
	private String fixed_price;
	private String url;
	private String cover_webp_url;

	public String getCoverImageUrl(){
		return cover_image_url;
	}

	public void setCoverImageUrl(String coverImageUrl){
		this.cover_image_url = coverImageUrl;
	}

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getFixedPrice(){
		return fixed_price;
	}

	public void setFixedPrice(String fixedPrice){
		this.fixed_price = fixedPrice;
	}

	public String getUrl(){
		return url;
	}

	public void setUrl(String url){
		this.url = url;
	}

	public String getCoverWebpUrl(){
		return cover_webp_url;
	}

	public void setCoverWebpUrl(String coverWebpUrl){
		this.cover_webp_url = coverWebpUrl;
	}
}
