/*
 * Stand-in for the Alibaba account SDK's logout callback (com.ali.auth, served only from Alibaba's
 * own repository, not by any public registry).
 */
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
