/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.cytavel.evvivio.bean.mall;

public class MallShopItemTitle {
}
