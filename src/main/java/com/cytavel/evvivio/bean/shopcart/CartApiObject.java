package com.cytavel.evvivio.bean.shopcart;

/**
 * The answer of the cart calls: the payload in data, and a message.
 */
public class CartApiObject<T> {
    private int code;
    private String message;
    private T data;

    public CartApiObject() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
