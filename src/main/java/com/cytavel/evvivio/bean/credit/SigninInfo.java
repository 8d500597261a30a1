/*
 * Plain holder for the daily sign-in state. It carries flags, counters, a rank, a list of
 * SigninGrids and the related User. The one derived value is getSignedList, which rebuilds a list
 * of strings from the comma-separated signed_history text each time it is called.
 */
package com.cytavel.evvivio.bean.credit;

import android.text.TextUtils;

import com.cytavel.evvivio.bean.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SigninInfo {
	private String user_id;
	private double rank;
	private boolean allow_resign_in;
	private int credit;
	private boolean sign_notify;
	private int signed_days;
	private String signed_history;
	private boolean signed_in_today;
	private int signin_count_today;
	private List<SigninGrids> grids;
	private User user;
	/**
	 * Has no setter; getSignedList overwrites it on every call, so it is only a cache of the last
	 * result.
	 */
	private List<String> signedList;
	private int signed_total_days;


	public double getRank() {
		return rank;
	}

	public void setRank(double rank) {
		this.rank = rank;
	}

	public int getSigned_total_days() {
		return signed_total_days;
	}

	public void setSigned_total_days(int signed_total_days) {
		this.signed_total_days = signed_total_days;
	}

	public List<String> getSignedList() {
		// Starts from an empty ArrayList so that a null or empty signed_history yields an empty
		// list rather than null.
		signedList = new ArrayList<String>();
		// For "1,3,5" the split gives ["1","3","5"]. Trailing empty parts are dropped by split, so
		// "1,2," gives ["1","2"], but "1,,3" keeps an empty middle entry. Arrays.asList returns a
		// fixed-size list, so add or remove on the result throws UnsupportedOperationException.
		if(!TextUtils.isEmpty(signed_history))
			signedList = Arrays.asList(signed_history.split(","));
		return signedList;
	}

	public boolean isAllow_resign_in() {
		return allow_resign_in;
	}

	public void setAllow_resign_in(boolean allow_resign_in) {
		this.allow_resign_in = allow_resign_in;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public boolean isSign_notify() {
		return sign_notify;
	}

	public void setSign_notify(boolean sign_notify) {
		this.sign_notify = sign_notify;
	}

	public int getSigned_days() {
		return signed_days;
	}

	public void setSigned_days(int signed_days) {
		this.signed_days = signed_days;
	}

	public String getSigned_history() {
		return signed_history;
	}

	public void setSigned_history(String signed_history) {
		this.signed_history = signed_history;
	}

	public boolean isSigned_in_today() {
		return signed_in_today;
	}

	public void setSigned_in_today(boolean signed_in_today) {
		this.signed_in_today = signed_in_today;
	}

	public int getSignin_count_today() {
		return signin_count_today;
	}

	public void setSignin_count_today(int signin_count_today) {
		this.signin_count_today = signin_count_today;
	}

	public List<SigninGrids> getGrids() {
		return grids;
	}

	public void setGrids(List<SigninGrids> grids) {
		this.grids = grids;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
