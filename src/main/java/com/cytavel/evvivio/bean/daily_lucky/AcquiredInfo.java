/*
 * Holds what was acquired from a daily draw: a credit amount, an image URL, a ticket id and a type
 * code. The camelCase accessors map onto snake_case fields.
 */
package com.cytavel.evvivio.bean.daily_lucky;

public class AcquiredInfo{
	private int credit;
	private String image_url;
	private int ticket_id;
	private int type;

	public int getCredit(){
		return credit;
	}

	public void setCredit(int credit){
		this.credit = credit;
	}

	public String getImageUrl(){
		return image_url;
	}

	public void setImageUrl(String imageUrl){
		this.image_url = imageUrl;
	}

	public int getTicketId(){
		return ticket_id;
	}

	public void setTicketId(int ticketId){
		this.ticket_id = ticketId;
	}

	public int getType(){
		return type;
	}

	public void setType(int type){
		this.type = type;
	}
}
