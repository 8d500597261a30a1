/*
 * Stand-in for Alibaba's MTOP remote-login registry (com.taobao.tao.remotebusiness, served only
 * from Alibaba's own repository, not by any public registry). It keeps the login hook given for
 * each MTOP client.
 */
package com.taobao.tao.remotebusiness.login;

import com.ali.user.open.mtop.rpc.MtopRemoteLoginImpl;
import java.util.HashMap;
import java.util.Map;
import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {
    private static final Map<Mtop, MtopRemoteLoginImpl> loginImpls = new HashMap<Mtop, MtopRemoteLoginImpl>();

    public static synchronized void setLoginImpl(Mtop mtop, MtopRemoteLoginImpl loginImpl) {
        loginImpls.put(mtop, loginImpl);
    }
}
