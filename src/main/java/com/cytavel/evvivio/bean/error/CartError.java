package com.cytavel.evvivio.bean.error;

/**
 * A problem with a cart line, for example too little stock.
 */
public class CartError {
    private int code;
    private int stock;

    public CartError() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
