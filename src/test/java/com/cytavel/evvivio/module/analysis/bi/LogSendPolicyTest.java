/*
 * Deserialises one server-format policy with Gson into both the BI and the CPT policy classes.
 * Fields present in the JSON must be kept, and absent ones must take their defaults. An empty
 * object must still yield full default rules for both networks. The wifi and mobile defaults
 * differ: count is 10 on wifi and 30 on mobile, and maxSize is 10 on wifi and 20 on mobile.
 */
package com.cytavel.evvivio.module.analysis.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.evvivio.module.analysis.cpt.LogSendPolicyCPT;
import com.google.gson.Gson;

import org.junit.Test;

/** The BI and CPT log send rules, read from a policy as the server writes it, fall back to the defaults. */
public class LogSendPolicyTest {

    /**
     * Wifi sets immediate, count, retryTimes and timeout, and mobile sets compressed and maxSize.
     * Every other field checked below must come from a default.
     */
    private static final String POLICY = "{\"wifi\":{\"immediate\":true,\"count\":5,\"retryTimes\":1,\"timeout\":30},"
            + "\"mobile\":{\"compressed\":true,\"maxSize\":50}}";

    @Test
    public void biRulesKeepSentValuesAndFillTheRest() {
        LogSendPolicy sent = new Gson().fromJson(POLICY, LogSendPolicy.class);
        LogSendPolicy.SendRule wifi = sent.getWifi();
        assertTrue(wifi.isImmediate());
        assertEquals(5, wifi.getCount());
        // Neither maxSize nor interval was sent for wifi, so both are defaults.
        assertEquals(10, wifi.getMaxSize());
        assertEquals(60, wifi.getInterval());
        assertEquals(1, wifi.getRetryTimes());
        assertEquals(30, wifi.getTimeout());
        LogSendPolicy.SendRule mobile = sent.getMobile();
        assertTrue(mobile.isCompressed());
        assertEquals(30, mobile.getCount());
        // The sent 50 replaces the mobile default of 20 that the empty policy shows further down.
        assertEquals(50, mobile.getMaxSize());
        assertEquals(60, mobile.getInterval());
        assertEquals(300, mobile.getTimeout());

        // With no wifi or mobile keys, getWifi and getMobile still return rules filled with
        // defaults.
        LogSendPolicy none = new Gson().fromJson("{}", LogSendPolicy.class);
        assertEquals(10, none.getWifi().getCount());
        assertEquals(20, none.getMobile().getMaxSize());
        assertEquals(3, none.getMobile().getRetryTimes());
    }

    @Test
    public void cptRulesKeepSentValuesAndFillTheRest() {
        LogSendPolicyCPT sent = new Gson().fromJson(POLICY, LogSendPolicyCPT.class);
        assertEquals(5, sent.getWifi().getCount());
        assertEquals(10, sent.getWifi().getMaxSize());
        assertEquals(30, sent.getMobile().getCount());
        assertEquals(50, sent.getMobile().getMaxSize());
        assertEquals(60, sent.getMobile().getInterval());

        // The CPT class gives the same defaults as the BI class for the fields checked here.
        LogSendPolicyCPT none = new Gson().fromJson("{}", LogSendPolicyCPT.class);
        assertEquals(10, none.getWifi().getMaxSize());
        assertEquals(30, none.getMobile().getCount());
    }
}
