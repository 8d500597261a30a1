/*
 * Holds the upload rules for collected analytics logs, one SendRule for Wi-Fi and one for mobile
 * data, and resolves them against fixed defaults. Each getter returns the shared static default
 * when its rule is null. Otherwise it patches the configured rule in place, replacing a zero
 * count, maxSize or interval with the default value, and then returns that rule. Only those three
 * numbers are patched; immediate, compressed and retryTimes keep whatever the configured rule
 * holds.
 */
package com.cytavel.evvivio.module.analysis.bi;

public class LogSendPolicy {

    public static class SendRule {
        private boolean immediate;
        private boolean compressed;
        private int count;
        private int maxSize;
        private int retryTimes;
        private int interval;
        /**
         * No constructor or setter of this class assigns timeout, so a rule built here keeps 0 and
         * getTimeout reports the fallback.
         */
        private int timeout;

        public SendRule() {
        }

        public SendRule(boolean immediate, boolean compressed, int count, int maxSize, int retryTimes, int interval) {
            this.immediate = immediate;
            this.compressed = compressed;
            this.count = count;
            this.maxSize = maxSize;
            this.retryTimes = retryTimes;
            this.interval = interval;
        }

        public boolean isImmediate() {
            return immediate;
        }

        public boolean isCompressed() {
            return compressed;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getRetryTimes() {
            return retryTimes;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        // An unset timeout falls back to 300
        public int getTimeout() {
            return timeout == 0 ? 300 : timeout;
        }
    }

    /**
     * Both fields are package-private and have no setter in this class; a null field makes its
     * getter return the matching default.
     */
    SendRule wifi;
    SendRule mobile;

    /**
     * These shared instances are returned as they are, so calling a setter on a returned default
     * changes it for every policy object.
     */
    private static final SendRule defaultWifi = new SendRule(false, false, 10, 10, 3, 60);
    private static final SendRule defaultMobile = new SendRule(false, false, 30, 20, 3, 60);

    // Unset values of the configured rule are filled in from the defaults
    public SendRule getWifi() {
        if (wifi == null) {
            return defaultWifi;
        } else {
            // Example: a configured rule with count 0, maxSize 5 and interval 0 comes back as
            // count 10, maxSize 5, interval 60. The change is stored in the rule, so later calls
            // find it already filled.
            if (wifi.getCount() == 0) {
                wifi.setCount(defaultWifi.getCount());
            }
            if (wifi.getMaxSize() == 0) {
                wifi.setMaxSize(defaultWifi.getMaxSize());
            }
            if (wifi.getInterval() == 0) {
                wifi.setInterval(defaultWifi.getInterval());
            }
            return wifi;
        }
    }

    public SendRule getMobile() {
        if (mobile == null) {
            return defaultMobile;
        } else {
            if (mobile.getMaxSize() == 0) {
                mobile.setMaxSize(defaultMobile.getMaxSize());
            }
            if (mobile.getCount() == 0) {
                mobile.setCount(defaultMobile.getCount());
            }
            if (mobile.getInterval() == 0) {
                mobile.setInterval(defaultMobile.getInterval());
            }
            return mobile;
        }
    }
}
