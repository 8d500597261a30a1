/*
 * Stand-in for the Alibaba member (UCC) SDK's MTOP remote-login hook (com.ali.user.open, served
 * only from Alibaba's own repository, not by any public registry). It is only handed to
 * RemoteLogin.setLoginImpl.
 */
package com.ali.user.open.mtop.rpc;

public class MtopRemoteLoginImpl {
}
