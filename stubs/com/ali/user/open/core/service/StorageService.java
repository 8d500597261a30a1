/*
 * Stand-in for the Alibaba member (UCC) SDK's storage service (com.ali.user.open, served only from
 * Alibaba's own repository, not by any public registry). No app key is configured in this build,
 * so getAppKey gives an empty string.
 */
package com.ali.user.open.core.service;

public class StorageService {
    public String getAppKey() {
        return "";
    }
}
