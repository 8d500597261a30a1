package com.cytavel.evvivio.net.base;

import com.octo.android.robospice.JacksonSpringAndroidSpiceService;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The service the older version's RoboSpice requests run in: answers read as JSON through Jackson,
 * forms (FormBodyBuilder) sent url-encoded.
 */
public class JacksonSpiceService extends JacksonSpringAndroidSpiceService {

    @Override
    public RestTemplate createRestTemplate() {
        RestTemplate restTemplate = super.createRestTemplate();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        return restTemplate;
    }
}
