/*
 * Turns the error body of a failed Retrofit response into a toast. handleError parses the body as
 * a BaseResult, prefers its text field over its message, and falls back to a fixed text when
 * neither is set. One shared instance holds the application context, so a passed Activity is not
 * kept alive by it.
 */
package com.cytavel.evvivio.module.shop.iflashbuy;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import retrofit2.Response;

/**
 * Shows the message of a failed server answer ({"code":..,"message":..,"text":..}).
 */
public class ErrorHandler {

    /**
     * Created lazily by getInstance; later calls reuse it whatever context they pass.
     */
    private static ErrorHandler instance;
    private final Context context;

    private ErrorHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ErrorHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorHandler(context);
        }
        return instance;
    }

    /**
     * The text to show for an error answer: the server's message, or "" when it sent none.
     */
    public String getErrorMessage(int code, String message) {
        return TextUtils.isEmpty(message) ? "" : message;
    }

    public void handleError(Response response) {
        // A null response gives a null result, and so does a parse that returns null; either way
        // the toast below shows the fallback text.
        BaseResult result = response == null ? null : ApiService.parseBody(BaseResult.class, response.errorBody());
        String message = result == null ? "" : getErrorMessage(result.getCode(),
                TextUtils.isEmpty(result.getText()) ? result.getMessage() : result.getText());
        ToastUtil.show(context, TextUtils.isEmpty(message) ? "请求失败" : message);
    }
}
