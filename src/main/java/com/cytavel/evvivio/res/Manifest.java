/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.cytavel.evvivio.res;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cytavel.evvivio.permission.JPUSH_MESSAGE";
    }
}
