/*
 * Collects form fields in insertion order and wraps them with an application/x-www-form-urlencoded
 * content type, for a RestTemplate that has a form converter to write them.
 */
package com.cytavel.evvivio.net.base;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The fields of a url-encoded form, as the body of a RestTemplate request.
 */
public class FormBodyBuilder {

    private final MultiValueMap<String, String> fields = new LinkedMultiValueMap<String, String>();

    public FormBodyBuilder append(String name, String value) {
        // add keeps earlier values, so appending one name twice sends it twice.
        fields.add(name, value);
        return this;
    }

    public HttpEntity<MultiValueMap<String, String>> buildEntity() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return new HttpEntity<MultiValueMap<String, String>>(fields, headers);
    }
}
