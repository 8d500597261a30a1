/*
 * Carries an ErrorType together with a user-facing message. The constructor looks the message up
 * in Android string resources through the Context held by DataManager's shared instance. Each type
 * with a dedicated string replaces the default unknown-error message, and UNKNOWN_ERROR has no
 * branch, so it keeps that default. Because the lookup happens at construction, the shared manager
 * must already hold a Context. The message reflects the resources in effect at that moment.
 */
package com.cytavel.evvivio.data.Model;

import android.content.Context;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Manager.DataManager;

public class ServerError extends Error {

    /**
     * Every type except UNKNOWN_ERROR has its own message string in the constructor.
     */
    public enum ErrorType {
        ITEM_NOT_FOUND,
        ITEM_SOLD_OUT,
        ORDERS_UNPAID,
        ORDER_NOT_FOUND,
        ORDER_EXIST,
        INVALID_ACCESS_TOKEN,
        QRCODE_NOT_FOUND,
        EXPRESS_NOT_FOUND,
        JSON_ERROR,
        SERVER_ERROR,
        NETWORK_ERROR,
        UNKNOWN_ERROR,
        UNAUTHORIZED,
        BARCODE_NOT_FOUND,
        SECRET_USED,
        OAUTH_ACCOUNT_EXIST
    }

    private ErrorType errorType;
    /**
     * Set only in the constructor and never updated, since the class has no setter.
     */
    private String errorMessage;

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the unknown-error text first, so any type without a matching branch still ends up with
     * a message.
     */
    public ServerError(ErrorType errorType) {
        Context context = DataManager.sharedManager().getContext();
        this.errorType = errorType;
        // If getContext returns null, this call throws NullPointerException before any message is
        // set.
        errorMessage = context.getResources().getString(R.string.server_error_unknown_error);

        // The checks are separate ifs rather than else-if, but the types are distinct, so at most
        // one matches. For example, ORDER_EXIST ends with server_error_order_exist.
        if (errorType == ErrorType.ITEM_NOT_FOUND) {
            errorMessage = context.getResources().getString(R.string.server_error_item_not_found);
        }

        if (errorType == ErrorType.ITEM_SOLD_OUT) {
            errorMessage = context.getResources().getString(R.string.server_error_item_sold_out);
        }

        if (errorType == ErrorType.ORDERS_UNPAID) {
            errorMessage = context.getResources().getString(R.string.server_error_orders_unpaid);
        }

        if (errorType == ErrorType.ORDER_NOT_FOUND) {
            errorMessage = context.getResources().getString(R.string.server_error_order_not_found);
        }

        if (errorType == ErrorType.ORDER_EXIST) {
            errorMessage = context.getResources().getString(R.string.server_error_order_exist);
        }

        if (errorType == ErrorType.INVALID_ACCESS_TOKEN) {
            errorMessage = context.getResources().getString(R.string.server_error_invalid_access_token);
        }

        if (errorType == ErrorType.QRCODE_NOT_FOUND) {
            errorMessage = context.getResources().getString(R.string.server_error_qrcode_not_found);
        }

        if (errorType == ErrorType.EXPRESS_NOT_FOUND) {
            errorMessage = context.getResources().getString(R.string.server_error_express_not_found);
        }

        if (errorType == ErrorType.JSON_ERROR) {
            errorMessage = context.getResources().getString(R.string.server_error_json_error);
        }

        // SERVER_ERROR uses the plain server_error string, not a name with the server_error_
        // prefix.
        if (errorType == ErrorType.SERVER_ERROR) {
            errorMessage = context.getResources().getString(R.string.server_error);
        }

        if (errorType == ErrorType.NETWORK_ERROR) {
            errorMessage = context.getResources().getString(R.string.server_error_network_error);
        }

        if (errorType == ErrorType.UNAUTHORIZED) {
            errorMessage = context.getResources().getString(R.string.server_error_unauthorized);
        }

        if (errorType == ErrorType.BARCODE_NOT_FOUND) {
            errorMessage = context.getResources().getString(R.string.server_error_barcode_not_found);
        }

        if (errorType == ErrorType.SECRET_USED) {
            errorMessage = context.getResources().getString(R.string.server_error_secret_used);
        }

        // Uses oauth_account_exist, which sits outside the server_error_ naming that the other
        // types use.
        if (errorType == ErrorType.OAUTH_ACCOUNT_EXIST) {
            errorMessage = context.getResources().getString(R.string.oauth_account_exist);
        }
    }

}
