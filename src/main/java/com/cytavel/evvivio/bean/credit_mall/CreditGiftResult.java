/*
 * Holds one page of credit-mall results. The gifts list and a Bulletin come together with the
 * Paging data used to request further pages.
 */
package com.cytavel.evvivio.bean.credit_mall;

import com.cytavel.evvivio.bean.Paging;

import java.util.ArrayList;

public class CreditGiftResult {
	/**
	 * Declared as ArrayList rather than List; callers and the setter are tied to that concrete
	 * type.
	 */
	private ArrayList<CreditGift> gifts;
	private Paging paging;
	private Bulletin bulletin;

	public ArrayList<CreditGift> getGifts() {
		return gifts;
	}

	public void setGifts(ArrayList<CreditGift> gifts) {
		this.gifts = gifts;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public Bulletin getBulletin() {
		return bulletin;
	}

	public void setBulletin(Bulletin bulletin) {
		this.bulletin = bulletin;
	}
}
