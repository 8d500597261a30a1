/*
 * Stand-in for the Alibaba Baichuan protocol library's URL interception centre
 * (com.alibaba.alibcprotocol, served only from Alibaba's own repository, not by any public
 * registry).
 */
package com.alibaba.alibcprotocol.manager;

import android.os.Bundle;
import com.alibaba.alibcprotocol.route.RouteRequest;

public class AlibcInterceptCenter {

    /**
     * Returns true when it has consumed the URL.
     */
    public interface IUrlInterceptor {
        boolean interceptor(RouteRequest routeRequest, Bundle bundle);
    }
}
