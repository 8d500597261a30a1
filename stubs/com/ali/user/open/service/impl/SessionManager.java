/*
 * Stand-in for the Alibaba member (UCC) SDK's session manager (com.ali.user.open, served only from
 * Alibaba's own repository, not by any public registry). Sign-in services are not rebuilt: there
 * is never a session, so getInternalSession gives null.
 */
package com.ali.user.open.service.impl;

import com.ali.user.open.session.InternalSession;

public enum SessionManager {
    INSTANCE;

    public InternalSession getInternalSession() {
        return null;
    }
}
