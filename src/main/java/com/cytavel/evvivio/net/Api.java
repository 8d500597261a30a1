package com.cytavel.evvivio.net;

import com.veldebex.VeldeBexConfig;

import java.net.URI;

/**
 * Base URLs of the older version's RoboSpice requests: the API host (VeldeBexConfig.URI_AUTHORITY, or
 * the server named by the system property evvivio.server) with a version path and the request's path
 * segments, e.g. http://api.giftapp.example/v1/feedbacks.
 */
public class Api {

    private final StringBuilder url;

    private Api(String version) {
        String server = System.getProperty("evvivio.server");
        url = new StringBuilder(server != null && server.length() > 0 ? server.replaceAll("/+$", "") : "http://" + VeldeBexConfig.URI_AUTHORITY);
        url.append('/').append(version);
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
