/*
 * Describes the log upload policy as a Wi-Fi and a mobile SendRule, each with a fixed fallback. A
 * null rule resolves to the shared static default. A set rule has any zero count, maxSize or
 * interval overwritten in place with the default value before it is returned. SendRule here has
 * only the six-argument constructor and no timeout.
 */
package com.cytavel.evvivio.module.analysis.cpt;

public class LogSendPolicyCPT {

    public static class SendRule {
        private boolean immediate;
        private boolean compressed;
        private int count;
        private int maxSize;
        private int retryTimes;
        private int interval;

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
    }

    /**
     * These stay null unless code in the same package assigns them, because no setter exists here.
     */
    SendRule wifi;
    SendRule mobile;

    private static final SendRule defaultWifi = new SendRule(false, false, 10, 10, 3, 60);
    /**
     * Mobile defaults are count 30 and maxSize 20, larger than Wi-Fi's 10 and 10, with the same 3
     * retries and an interval of 60.
     */
    private static final SendRule defaultMobile = new SendRule(false, false, 30, 20, 3, 60);

    // Unset values of the configured rule are filled in from the defaults
    public SendRule getWifi() {
        if(wifi == null) {
            return defaultWifi;
        } else {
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
        if(mobile == null) {
            return defaultMobile;
        } else {
            // Example: a rule with maxSize 0 and count 15 comes back with maxSize 20 and count 15.
            // The order of the three checks does not change the result, since each check reads and
            // writes only its own field.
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
