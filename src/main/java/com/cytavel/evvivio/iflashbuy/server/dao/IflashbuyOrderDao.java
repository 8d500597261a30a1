/*
 * Holds only the column-name constants of the order table, which IflashbuyDBHelper concatenates
 * into its CREATE TABLE statement; the class has no methods.
 */
package com.cytavel.evvivio.iflashbuy.server.dao;

public class IflashbuyOrderDao {

	public static final String ID = "id";
	/**
	 * Kept apart from ID, which is the table's autoincrement integer primary key, and stored as
	 * text.
	 */
	public static final String ORDER_ID = "orderId";
	public static final String CREATE_TIME = "createTime";
	public static final String ORDER_STATUS = "orderStatus";
	public static final String RECIPIENTS = "recipients";
	public static final String RECIPIENTS_PHONE = "recipientsPhone";
	public static final String ADDRESS = "address";
	public static final String PRODUCTS_ID = "productsId";
	public static final String COUPON_ID = "couponId";
	public static final String FREIGHT_PRICE = "freightPrice";
	public static final String TOTAL_PRICE = "totalPrice";
}
