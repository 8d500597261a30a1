/*
 * Declares the operations of the address store on Address beans, plus the column names that
 * IflashbuyDBHelper concatenates into the address table's CREATE statement.
 */
package com.cytavel.evvivio.iflashbuy.server.dao;

import com.cytavel.evvivio.bean.shop.Address;

import java.util.List;

public interface IflashbuyAddressDao {

	public List<Address> findAllAddress();

	public Address findDefaultAddress();

	public boolean checkAddressIsExist(Address address);

	public boolean changeAddressDefaultStatus();

	public boolean insertAddress(Address address);

	public boolean deleteAddress(Address address);

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String DISTRICT = "district";
	public static final String ROAD = "road";
	/**
	 * Column for the default-address flag, which IflashbuyDBHelper declares as an integer column.
	 */
	public static final String B_DEFAULT = "b_default";
}
