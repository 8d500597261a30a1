package com.cytavel.evvivio.data.Handler;

import com.cytavel.evvivio.data.Model.ServerError;

/**
 * Callback of the data managers. Callers override the forms they expect: onSuccess() when the
 * manager caches the result, onSuccess(String) when it hands back one value.
 */
public class RequestHandler {

    public void onSuccess() {
    }

    public void onSuccess(String data) {
    }

    public void onFailure(ServerError error) {
    }
}
