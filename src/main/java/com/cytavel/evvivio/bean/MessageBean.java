package com.cytavel.evvivio.bean;

/**
 * A plain server message to show the user.
 */
public class MessageBean {
    private String message;

    public MessageBean() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
