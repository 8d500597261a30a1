package com.evvivio.android.lib.rxretrofit;

import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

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

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            Response<?> response = ((HttpException) e).response();
            int errorCode = 0;
            String message = e.getMessage();
            BaseResult errorBody = response == null ? null : ApiService.parseErrorBody(BaseResult.class, response.errorBody());
            if (errorBody != null) {
                errorCode = errorBody.getCode();
                if (errorBody.getMessage() != null && errorBody.getMessage().length() > 0) {
                    message = errorBody.getMessage();
                } else if (errorBody.getText() != null && errorBody.getText().length() > 0) {
                    message = errorBody.getText();
                }
            }
            if (response != null) {
                onFailure(response, errorCode, message);
            } else {
                onFailure(((HttpException) e).code(), errorCode, message);
            }
        } else {
            onFailure(0, 0, e.getMessage());
        }
    }

    protected void onFailure(Response response, int errorCode, String message) {
        onFailure(response.code(), errorCode, message);
    }

    protected abstract void onFailure(int httpCode, int errorCode, String message);
}
