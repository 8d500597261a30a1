package com.evvivio.android.lib.rxretrofit;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.HttpException;
import retrofit2.Response;
import rx.Subscriber;

/**
 * Subscriber for the API calls. A result goes to onNext. A failure goes to onFailure: an HTTP
 * error answer first to onFailure(Response, errorCode, message), which by default hands on the
 * HTTP status to onFailure(httpCode, errorCode, message); errorCode and message come from the
 * error body ({"code":..,"message":..}) when it has them. Without any answer (no network,
 * timeout, an exception in onNext) the status is 0.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    private static final Gson GSON = new Gson();

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            Response<?> response = httpException.response();
            int errorCode = 0;
            String message = e.getMessage();
            ErrorBody errorBody = response == null ? null : readErrorBody(response.errorBody());
            if (errorBody != null) {
                errorCode = errorBody.code;
                if (errorBody.message != null && errorBody.message.length() > 0) {
                    message = errorBody.message;
                } else if (errorBody.text != null && errorBody.text.length() > 0) {
                    message = errorBody.text;
                }
            }
            if (response != null) {
                onFailure(response, errorCode, message);
            } else {
                onFailure(httpException.code(), errorCode, message);
            }
        } else {
            onFailure(0, 0, e.getMessage());
        }
    }

    protected void onFailure(Response response, int errorCode, String message) {
        onFailure(response.code(), errorCode, message);
    }

    protected abstract void onFailure(int httpCode, int errorCode, String message);

    /**
     * Reads the error body without using it up, so the screen can still parse it itself.
     */
    private static ErrorBody readErrorBody(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            return GSON.fromJson(source.buffer().clone().readUtf8(), ErrorBody.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    private static class ErrorBody {
        int code;
        String message;
        String text;
    }
}
