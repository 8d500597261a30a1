package com.cytavel.evvivio.bean.shop;

import com.cytavel.evvivio.bean.error.AssertError;

import java.util.List;

/**
 * The answer of the checkout calls: the payload in data, and the problems the server found in
 * errors (empty when the checkout can go on).
 */
public class AssertApiObject<T> {
    private int code;
    private String message;
    private T data;
    private List<AssertError> errors;

    public AssertApiObject() {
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

    public List<AssertError> getErrors() {
        return errors;
    }

    public void setErrors(List<AssertError> errors) {
        this.errors = errors;
    }
}
