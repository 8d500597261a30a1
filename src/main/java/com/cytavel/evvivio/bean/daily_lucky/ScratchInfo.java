/*
 * Holds the state of a scratch card. It carries the award, its item, unscratched and background
 * images in two formats, server time, a remaining-time countdown, a past-award count, visitor text
 * and a nested set of text colors. getMinusLeftTime is the one accessor that changes state: it
 * decrements the countdown on each call.
 */
package com.cytavel.evvivio.bean.daily_lucky;

public class ScratchInfo{
	private AwardInfo award;

	private String image_unscraped;
	private String image_background;
	/**
	 * Time value supplied with the card; nothing here links it to left_time.
	 */
	private long now;
	private long left_time;
	private int past_award_count;
	private String webp_unscraped;
	private String webp_background;

	/**
	 * Kept as a String rather than a number.
	 */
	private String visitors;

	private AwardItemInfo item;
	/**
	 * Has a getter but no setter in this class, so it can only be filled from outside by field
	 * access.
	 */
	private TextColor text_color;

	public TextColor getTextColor() {
		return text_color;
	}



	/**
	 * Holds text values grouped by screen element: time, visitors, product name and item price.
	 * Its fields are package-private and only time and item_price have setters.
	 */
	public static class TextColor{
		String time_hint;
		String time;

		String visitor_count;
		String visitor_hint;

		String product_name;
		String item_price;

		public String getProduct_name() {
			return product_name;
		}

		public String getTime_hint() {
			return time_hint;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getVisitor_count() {
			return visitor_count;
		}

		public String getVisitor_hint() {
			return visitor_hint;
		}

		/**
		 * Camel-case getter for item_price, while its setter keeps the snake_case name
		 * setItem_price.
		 */
		public String getItemPrice() {
			return item_price;
		}

		public void setItem_price(String item_price) {
			this.item_price = item_price;
		}

	}


	public String getVisitors() {
		return visitors;
	}

	public void setVisitors(String visitors) {
		this.visitors = visitors;
	}





	public AwardItemInfo getItem() {
		return item;
	}

	public void setItem(AwardItemInfo item) {
		this.item = item;
	}


	public String getImageBackground(){
		return image_background;
	}

	public void setImageBackground(String imageBackground){
		this.image_background = imageBackground;
	}

	public String getImageUnscraped(){
		return image_unscraped;
	}

	public void setImageUnscraped(String imageUnscraped){
		this.image_unscraped = imageUnscraped;
	}

	public AwardInfo getAward() {
		return award;
	}

	public void setAward(AwardInfo award) {
		this.award = award;
	}

	public long getNow(){
		return now;
	}

	public void setNow(long now){
		this.now = now;
	}

	public long getLeftTime(){
		return left_time;
	}

	/**
	 * Pre-decrements, so each call lowers the stored value and returns the new one. For left_time
	 * 60, the first call returns 59 and getLeftTime then also gives 59. There is no lower bound,
	 * so repeated calls keep going below zero.
	 */
	public long getMinusLeftTime() {
		return --left_time;
	}

	public void setLeftTime(long leftTime){
		this.left_time = leftTime;
	}

	public int getPastAwardCount(){
		return past_award_count;
	}

	public void setPastAwardCount(int pastAwardCount){
		this.past_award_count = pastAwardCount;
	}

	public String getWebpBackground(){
		return webp_background;
	}

	/**
	 * Writes webp_background; the setter is spelled setWebpBackgroud, while the matching getter is
	 * getWebpBackground.
	 */
	public void setWebpBackgroud(String webpBackground){
		this.webp_background = webpBackground;
	}

	public String getWebpUnscraped(){
		return webp_unscraped;
	}

	public void setWebpUnscraped(String webpUnscraped){
		this.webp_unscraped = webpUnscraped;
	}
}
