/*
 * Stand-in for the Alibaba Baichuan protocol library's page container manager
 * (com.alibaba.alibcprotocol, served only from Alibaba's own repository, not by any public
 * registry). No Baichuan page container is shown in this build, so reload and goBack have no page
 * to act on.
 */
package com.alibaba.alibcprotocol.container;

public class AlibcContainerManager {
    public static void reload(String containerType) {
    }

    public static void goBack(String containerType, boolean closeIfFirst) {
    }
}
