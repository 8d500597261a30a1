/*
 * Stand-in for the Alibaba Baichuan protocol library's route request (com.alibaba.alibcprotocol,
 * served only from Alibaba's own repository, not by any public registry).
 */
package com.alibaba.alibcprotocol.route;

public class RouteRequest {
    private final String rawUrl;

    public RouteRequest(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public String getRawUrl() {
        return rawUrl;
    }
}
