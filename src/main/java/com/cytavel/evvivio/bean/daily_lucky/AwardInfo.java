/*
 * Holds one daily-draw award. It carries the award text, credit, image and WebP URLs, and shipping
 * details (name, phone, district text and id, street). The accessors use camelCase names over
 * snake_case fields. The only constructor requires the type and ticket id, so these two are always
 * set at creation. All other fields stay null or 0 until their setters run.
 */
package com.cytavel.evvivio.bean.daily_lucky;

public class AwardInfo{
	private String award_word;
	private int credit;
	private String image_url;
	private String ship_district;
	/**
	 * Numeric district id, stored as a long next to the textual ship_district.
	 */
	private long ship_district_id;
	private String ship_name;
	private String ship_phone;
	private String ship_street;
	private String webp_url;
	private int type;
	private int ticket_id;

	public String getShip_district() {
		return ship_district;
	}

	public void setShip_district(String ship_district) {
		this.ship_district = ship_district;
	}



	/**
	 * The only constructor, so the class cannot be created without a type and ticket id. The
	 * tickedId argument is stored in ticket_id.
	 */
	public AwardInfo(int type, int tickedId){
		this.type = type;
		this.ticket_id = tickedId;
	}

	public int getType(){
		return type;
	}

	public void setType(int type){
		this.type = type;
	}

	/**
	 * Returns the ticket_id field; the accessor pair spells it tickedId.
	 */
	public int getTickedId(){
		return ticket_id;
	}

	public void setTickedId(int tickedId){
		this.ticket_id = tickedId;
	}

	public String getImageUrl(){
		return image_url;
	}

	public void setImageUrl(String imageUrl){
		this.image_url = imageUrl;
	}

	public int getCredit(){
		return credit;
	}

	public void setCredit(int credit){
		this.credit = credit;
	}

	public String getShipName(){
		return ship_name;
	}

	public void setShipName(String shipName){
		this.ship_name = shipName;
	}

	public  String getShipPhone(){
		return ship_phone;
	}

	public void setShipPhone(String shipPhone){
		this.ship_phone = shipPhone;
	}

	public long getShipDistrictId(){
		return ship_district_id;
	}

	public void setShipDistrictId(long shipDistrictId){
		this.ship_district_id = shipDistrictId;
	}

	public String getShipStreet(){
		return ship_street;
	}

	public void setShipStreet(String shipStreet){
		this.ship_street = shipStreet;
	}

	public String getAwardWord(){
		return award_word;
	}

	public void setAwardWord(String awardWord){
		this.award_word = awardWord;
	}

	public String getWebpUrl(){
		return webp_url;
	}

	public void setWebpUrl(String webpUrl){
		this.webp_url = webpUrl;
	}
}
