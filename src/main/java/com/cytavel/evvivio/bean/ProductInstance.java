package com.cytavel.evvivio.bean;

/**
 * The product the older product pages are showing, shared between them.
 */
public class ProductInstance {

    private static Product product;

    public static Product getProduct() {
        return product;
    }

    public static void setProduct(Product product) {
        ProductInstance.product = product;
    }
}
