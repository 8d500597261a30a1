package com.cytavel.evvivio.netservice.model;

/**
 * The envelope of every answer of the main server: {"code":0,"message":"...","data":...}.
 * Error bodies (HTTP 4xx/5xx) use the same shape; some carry the text to show in "text".
 */
public class BaseResult<T> {

    private int code;
    private String message;
    private String text;
    private T data;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
