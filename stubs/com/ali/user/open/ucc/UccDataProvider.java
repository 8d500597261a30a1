/*
 * Stand-in for the Alibaba member (UCC) SDK's user-token provider (com.ali.user.open, served only
 * from Alibaba's own repository, not by any public registry).
 */
package com.ali.user.open.ucc;

public interface UccDataProvider {
}
