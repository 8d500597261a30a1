/*
 * Stand-in for the Alibaba member (UCC) SDK's Taobao auth service (com.ali.user.open, served only
 * from Alibaba's own repository, not by any public registry). Sign-in services are not rebuilt: no
 * session is ever valid, and logout has no session to end, so it reports success.
 */
package com.ali.user.open.tbauth;

import com.ali.user.open.tbauth.callback.LogoutCallback;

public class TbAuthService {
    public boolean checkSessionValid() {
        return false;
    }

    public void logout(LogoutCallback callback) {
        callback.onSuccess();
    }
}
