package com.cytavel.evvivio.data.Handler;

import com.cytavel.evvivio.data.Model.ServerError;

/**
 * Turns what went wrong with a request into a ServerError.
 */
public class ServerExceptionHandler {

    public static ServerError jsonError() {
        return new ServerError(ServerError.ErrorType.JSON_ERROR);
    }

    /**
     * The server names its error in "message" (ITEM_NOT_FOUND, ORDERS_UNPAID, ...); a name it
     * does not know is an unknown error.
     */
    public static ServerError messageError(String message) {
        for (ServerError.ErrorType type : ServerError.ErrorType.values()) {
            if (type.name().equalsIgnoreCase(message)) {
                return new ServerError(type);
            }
        }
        return unknownError();
    }

    public static ServerError networkError() {
        return new ServerError(ServerError.ErrorType.NETWORK_ERROR);
    }

    public static ServerError serverError() {
        return new ServerError(ServerError.ErrorType.SERVER_ERROR);
    }

    public static ServerError unknownError() {
        return new ServerError(ServerError.ErrorType.UNKNOWN_ERROR);
    }
}
