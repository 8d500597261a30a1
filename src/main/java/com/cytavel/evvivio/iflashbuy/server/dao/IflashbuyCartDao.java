/*
 * Declares cart operations keyed by a product id string, plus the two column names
 * IflashbuyDBHelper uses to build the shopping_cart table.
 */
package com.cytavel.evvivio.iflashbuy.server.dao;

import com.cytavel.evvivio.bean.shopcart.Cart;

import java.util.List;

public interface IflashbuyCartDao {

	List<Cart> findAllProducts();

	boolean insertProducts(String productsId);

	boolean deleteProducts(String productsId);

	public static final String ID = "id";
	public static final String PRODUCTSID = "productsId";
}
