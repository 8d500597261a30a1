package com.cytavel.evvivio.bean;

/**
 * The wrapper of the older (Retrofit 1) API answers: the payload in data, and a message.
 */
public class ApiObject<T> {
    public T data;
    private String message;

    public ApiObject() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
