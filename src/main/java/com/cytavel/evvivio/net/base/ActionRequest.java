package com.cytavel.evvivio.net.base;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * A request that sends something to the server (a form or nothing) through the spice service's
 * RestTemplate.
 */
public abstract class ActionRequest<T> extends SpringAndroidSpiceRequest<T> {

    @SuppressWarnings("unchecked")
    public ActionRequest() {
        super((Class<T>) Object.class);
    }

    protected FormBodyBuilder form() {
        return new FormBodyBuilder();
    }
}
