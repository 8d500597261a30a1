package com.cytavel.evvivio.module.config.local;

import android.os.Build;

/**
 * How the app names itself to servers and web pages, and the fixed web pages it opens.
 */
public class UserAgentConfig {

    /**
     * Added to the web view's own User-Agent (or used alone), and sent by the API client.
     */
    public static final String USER_AGENT = " EvviVio (" + Build.MODEL + "; Android "
            + Build.VERSION.RELEASE + ") Mobile";

    public static final String UA = USER_AGENT;

    /**
     * The credit page on the app's web host.
     */
    public static final String DEFAULT_URL = HostConfig.DEFAULT_WEB_HOST + "/credit/gifts";

    public static final String CREDIT_RECORDS_URL = DEFAULT_URL;

    /**
     * Whether sign-in by SMS code is offered (otherwise only by password).
     */
    public static boolean smsLoginEnabled = true;
}
