/*
 * Creates the local SQLite database that holds the shopping cart, address and order tables. The
 * three CREATE statements are built from the column-name constants of IflashbuyCartDao,
 * IflashbuyAddressDao and IflashbuyOrderDao, so renaming a constant there changes the schema here.
 * SQLiteOpenHelper calls onCreate only when the database file does not yet exist.
 */
package com.cytavel.evvivio.iflashbuy.server.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IflashbuyDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "cytavel_iflashbuy.db";
	/**
	 * Version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on a
	 * database that already exists.
	 */
	private static final int DB_VERSION = 1;

	public static final String CART = "shopping_cart";
	public static final String TABLE_NAME_ADDRESS = "address";
	/**
	 * The double quotes are part of the name because order is an SQL keyword, and unquoted it
	 * would make the CREATE TABLE statement fail to parse.
	 */
	public static final String TABLE_NAME_ORDER = "\"order\"";

	private static final String CREATE_TABLE_SHOPPING_CART = "CREATE TABLE IF NOT EXISTS "
			+ CART
			+ " ("
			+ IflashbuyCartDao.ID
			+ " integer primary key autoincrement not null, "
			+ IflashbuyCartDao.PRODUCTSID + " text);";

	private static final String CREATE_TABLE_ADDRESS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME_ADDRESS
			+ " ("
			+ IflashbuyAddressDao.ID
			+ " integer primary key autoincrement not null, "
			+ IflashbuyAddressDao.NAME
			+ " text, "
			+ IflashbuyAddressDao.PHONE_NUMBER
			+ " text, "
			+ IflashbuyAddressDao.PROVINCE
			+ " text, "
			+ IflashbuyAddressDao.CITY
			+ " text, "
			+ IflashbuyAddressDao.DISTRICT
			+ " text, "
			+ IflashbuyAddressDao.ROAD
			+ " text, "
			+ IflashbuyAddressDao.B_DEFAULT
			+ " integer);";

	private static final String CREATE_TABLE_ORDER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME_ORDER
			+ " ("
			+ IflashbuyOrderDao.ID
			+ " integer primary key autoincrement not null, "
			+ IflashbuyOrderDao.ORDER_ID
			+ " text, "
			+ IflashbuyOrderDao.CREATE_TIME
			+ " text, "
			+ IflashbuyOrderDao.ORDER_STATUS
			+ " integer, "
			+ IflashbuyOrderDao.RECIPIENTS
			+ " text, "
			+ IflashbuyOrderDao.RECIPIENTS_PHONE
			+ " text, "
			+ IflashbuyOrderDao.ADDRESS
			+ " text, "
			+ IflashbuyOrderDao.PRODUCTS_ID
			+ " integer, "
			+ IflashbuyOrderDao.COUPON_ID
			+ " integer, "
			+ IflashbuyOrderDao.FREIGHT_PRICE
			+ " text, "
			+ IflashbuyOrderDao.TOTAL_PRICE + " text);";

	public IflashbuyDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every statement uses IF NOT EXISTS, so running them against a database that already has
		// these tables leaves those tables as they are.
		db.execSQL(CREATE_TABLE_SHOPPING_CART);
		db.execSQL(CREATE_TABLE_ADDRESS);
		db.execSQL(CREATE_TABLE_ORDER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
