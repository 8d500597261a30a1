/*
 * Stand-in for the Alibaba member (UCC) SDK's session (com.ali.user.open, served only from
 * Alibaba's own repository, not by any public registry).
 */
package com.ali.user.open.session;

public class InternalSession {
    public String nick;
    public String openId;
    public String userId;
}
