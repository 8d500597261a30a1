package com.cytavel.evvivio.model.container;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The wrapper of the oldest API answers: the payload in data (the answer's code and message are not read).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse<T> {
    public T data;
}
