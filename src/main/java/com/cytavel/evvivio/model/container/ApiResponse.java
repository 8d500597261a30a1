package com.cytavel.evvivio.model.container;

/**
 * The wrapper of the oldest API answers: the payload in data.
 */
public class ApiResponse<T> {
    public T data;
}
