package com.cytavel.evvivio.net;

import com.cytavel.evvivio.network.base.Host;

import java.net.URI;

/**
 * Base URLs of the older version's RoboSpice requests: the API host of the older interfaces (Host) with
 * a version path and the request's path segments, e.g. http://api.giftapp.example/v1/feedbacks.
 */
public class Api {

    private final StringBuilder url;

    private Api(String version) {
        url = new StringBuilder(Host.Api().buildURI().toString()).append('/').append(version);
    }

    public static Api v1() {
        return new Api("v1");
    }

    public static Api v2() {
        return new Api("v2");
    }

    public Api path(String... segments) {
        for (String segment : segments) {
            url.append('/').append(segment);
        }
        return this;
    }

    public URI buildURI() {
        return URI.create(url.toString());
    }
}
