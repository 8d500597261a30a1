/*
 * Outcome of a route: a numeric code, a message and optional data. Only code 200 counts as
 * success, and all failures use negative codes. The static instances are shared, reusable results
 * for each failure stage of the pipeline.
 */
package com.evvivio.android.lib.base.router;

/**
 * router 响应
 */
public class RouterResponse {
    /**
     * isSuccess compares against this value alone, so a response built with code 201 still counts
     * as a failure.
     */
    public static final int CODE_SUCCESS = 200;//成功
    public static final int CODE_ERROR = -1;//未知错误
    public static final int CODE_ERROR_PARSE = -2;//解析未成功
    public static final int CODE_ERROR_PARSE_PARAM_REQUIRED = -3;//参数丢失
    public static final int CODE_ERROR_PARSE_NO_ROUTE = -4;//无匹配路由
    public static final int CODE_ERROR_EXEC_ACTION = -5;//执行方法失败
    public static final int CODE_ERROR_EXEC_CALLBACK = -6;//执行回调失败

    /**
     * Each constant is a single shared object, so a route needing its own data or message should
     * create a new instance instead of calling setters on it.
     */
    public static final RouterResponse SUCCESS = new RouterResponse(CODE_SUCCESS, "success");
    /**
     * Parse failures come from string routing, FAILURE_ROUTE from any pipeline exception, and
     * FAILURE_EXEC_ACTION from RouterTableItem when an action throws.
     */
    public static final RouterResponse FAILURE_PARSE = new RouterResponse(CODE_ERROR_PARSE, "failed to parse");
    public static final RouterResponse FAILURE_PARSE_PARAM_REQUIRED = new RouterResponse(CODE_ERROR_PARSE_PARAM_REQUIRED, "failed to parse: param required");
    public static final RouterResponse FAILURE_PARSE_NO_ROUTE = new RouterResponse(CODE_ERROR_PARSE_NO_ROUTE, "failed to parse,no route");
    public static final RouterResponse FAILURE_EXEC_ACTION = new RouterResponse(CODE_ERROR_EXEC_ACTION, "failed to exec router method");
    public static final RouterResponse FAILURE_EXEC_CALLBACK = new RouterResponse(CODE_ERROR_EXEC_CALLBACK, "failed to exec router callback");
    public static final RouterResponse FAILURE_ROUTE = new RouterResponse(CODE_ERROR, "failed to route");

    private int code;
    private String message;
    private Object data;

    public RouterResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Leaves code at 0 and message null, so isSuccess is false until setCode(200).
     */
    public RouterResponse() {

    }


    public boolean isSuccess() {
        return CODE_SUCCESS == code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
