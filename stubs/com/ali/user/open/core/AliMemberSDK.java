/*
 * Stand-in for the Alibaba member (UCC) SDK's entry point (com.ali.user.open, served only from
 * Alibaba's own repository, not by any public registry). Sign-in services are not rebuilt: init
 * reports success, and getService hands out the stand-in services
 * (UccService, TbAuthService, StorageService), which hold no session.
 */
package com.ali.user.open.core;

import android.content.Context;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.service.StorageService;
import com.ali.user.open.tbauth.TbAuthService;
import com.ali.user.open.ucc.UccService;
import java.util.HashMap;
import java.util.Map;

public class AliMemberSDK {
    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    static {
        services.put(UccService.class, new UccService());
        services.put(TbAuthService.class, new TbAuthService());
        services.put(StorageService.class, new StorageService());
    }

    public static void init(Context ctx, String localSite, InitResultCallback callback) {
        callback.onSuccess();
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
