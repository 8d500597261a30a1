package com.cytavel.evvivio.bean.shop;

/**
 * A message the server returns after an action, shown as a toast.
 */
public class Message {
    private String message;

    public Message() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
