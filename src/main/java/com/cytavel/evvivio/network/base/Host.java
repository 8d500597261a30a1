package com.cytavel.evvivio.network.base;

import com.veldebex.VeldeBexConfig;

import java.net.URI;

/**
 * Base URLs of the older version's interfaces: the API host (VeldeBexConfig.URI_AUTHORITY, or the
 * server named by the system property evvivio.server) with a version path, e.g.
 * http://api.giftapp.example/v2. The shop interfaces use the same host.
 */
public class Host {

    private final StringBuilder url;

    private Host(String authority) {
        String server = System.getProperty("evvivio.server");
        url = new StringBuilder(server != null && server.length() > 0 ? server.replaceAll("/+$", "") : "http://" + authority);
    }

    public static Host Api() {
        return new Host(VeldeBexConfig.URI_AUTHORITY);
    }

    public static Host ShopApi() {
        return new Host(VeldeBexConfig.URI_AUTHORITY);
    }

    public Host V2() {
        url.append("/v2");
        return this;
    }

    public URI buildURI() {
        return URI.create(url.toString());
    }
}
