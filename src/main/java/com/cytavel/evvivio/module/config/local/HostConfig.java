package com.cytavel.evvivio.module.config.local;

/**
 * The app's own web host. Pages on it are loaded with the app's request headers.
 */
public class HostConfig {

    /**
     * Domain of the app's web pages; a host containing it is one of ours.
     */
    public static final String HOST = "giftapp.example";

    public static final String DOMAIN = HOST;

    /**
     * Base of the web pages when the remote config has no "WebHostURL".
     */
    public static final String DEFAULT_WEB_HOST = "http://www." + HOST;
}
