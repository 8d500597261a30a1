/*
 * Turns a finished HTTP request into one of two outcomes: an answer whose "message" is exactly
 * "OK" goes to the subclass's onSuccess(JSONObject), and everything else reaches the
 * RequestHandler's onFailure as a ServerError. The body is parsed the same way on both paths, but
 * on failure a missing body and a body that is not JSON get their own error kinds.
 */
package com.cytavel.evvivio.data.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the server's answer {"message": "OK", "data": ...} and passes the whole object to
 * onSuccess(JSONObject). Any other message, an answer that is no JSON, or a failed request goes to
 * the RequestHandler's onFailure.
 */
public abstract class AsyncJSONResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Gets every failure. The constructor sets it and nothing replaces it.
     */
    private RequestHandler handler;

    public AsyncJSONResponseHandler(RequestHandler handler) {
        this.handler = handler;
    }

    /**
     * Runs inside the try below, so a JSONException thrown here is reported as a JSON error and is
     * never rethrown.
     */
    public abstract void onSuccess(JSONObject json) throws JSONException;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // nextValue() may return an array or a plain value; the cast then throws
            // ClassCastException, which is caught as a JSON error.
            JSONObject json = (JSONObject) new JSONTokener(new String(responseBody)).nextValue();
            // The check is case-sensitive, so "ok" is handled as an error name. A missing
            // "message" throws JSONException.
            if (json.getString("message").equals("OK")) {
                onSuccess(json);
            } else {
                handler.onFailure(ServerExceptionHandler.messageError(json.getString("message")));
            }
        } catch (JSONException | ClassCastException e) {
            handler.onFailure(ServerExceptionHandler.jsonError());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failure with no body at all is reported as a network error.
        if (responseBody == null) {
            handler.onFailure(ServerExceptionHandler.networkError());
            return;
        }
        try {
            JSONObject json = (JSONObject) new JSONTokener(new String(responseBody)).nextValue();
            // An error body in JSON keeps the server's error name; any other body becomes a server
            // error.
            handler.onFailure(ServerExceptionHandler.messageError(json.getString("message")));
        } catch (JSONException | ClassCastException e) {
            handler.onFailure(ServerExceptionHandler.serverError());
        }
    }
}
