/*
 * Supplies batching and retry limits for sending logs, with one set named wifi and one named
 * mobile. Each getter returns the configured SendLimits, after filling its zero batch size, batch
 * interval and flush interval from fixed defaults. When nothing is configured, it returns the
 * shared default object instead.
 */
package com.cytavel.evvivio.analytics.bi;

public class LogSendPolicy {


    /**
     * Constructor order: not compressed, not encrypted, batch size, batch interval, retry count 3,
     * flush interval 60. The mobile set uses 30 and 20 where the wifi set uses 10 and 10.
     */
    private static final SendLimits defaultWifi = new SendLimits(false, false, 10, 10, 3, 60);
    private static final SendLimits defaultMobile = new SendLimits(false, false, 30, 20, 3, 60);

    SendLimits wifi;
    SendLimits mobile;

    public SendLimits getWifi() {
        SendLimits result;
        // When wifi is unset, the static default object itself is returned, so a setter called on
        // the result changes the default for every later caller.
        if (wifi == null) {
            result = defaultWifi;
        } else {
            // The fill changes the configured object in place and covers only three fields. A
            // configured batchSize of 0 and batchInterval of 5 become 10 and 5, while a retryCount
            // of 0 stays 0.
            if (wifi.getBatchSize() == 0) {
                wifi.setBatchSize(defaultWifi.getBatchSize());
            }
            if (wifi.getBatchInterval() == 0) {
                wifi.setBatchInterval(defaultWifi.getBatchInterval());
            }
            if (wifi.getFlushInterval() == 0) {
                wifi.setFlushInterval(defaultWifi.getFlushInterval());
            }
            result = wifi;
        }
        return result;
    }

    public SendLimits getMobile() {
        SendLimits result;
        if (mobile == null) {
            result = defaultMobile;
        } else {
            // Same fill as getWifi, using the mobile defaults: batch interval 20, batch size 30,
            // flush interval 60.
            if (mobile.getBatchInterval() == 0) {
                mobile.setBatchInterval(defaultMobile.getBatchInterval());
            }
            if (mobile.getBatchSize() == 0) {
                mobile.setBatchSize(defaultMobile.getBatchSize());
            }
            if (mobile.getFlushInterval() == 0) {
                mobile.setFlushInterval(defaultMobile.getFlushInterval());
            }
            result = mobile;
        }
        return result;
    }

    public static class SendLimits {

        public SendLimits() {
        }

        public SendLimits(boolean compressed, boolean encrypted, int batchSize, int batchInterval, int retryCount, int flushInterval) {
            this.compressed = compressed;
            this.encrypted = encrypted;
            this.batchSize = batchSize;
            this.batchInterval = batchInterval;
            this.retryCount = retryCount;
            this.flushInterval = flushInterval;
        }

        private boolean compressed;
        private boolean encrypted;
        private int batchSize;
        private int batchInterval;
        private int retryCount;
        private int maxAge;
        private int flushInterval;

        public boolean isCompressed() {
            return compressed;
        }

        public boolean isEncrypted() {
            return encrypted;
        }

        public int getBatchSize() {
            return batchSize;
        }

        public void setBatchSize(int batchSize) {
            this.batchSize = batchSize;
        }

        public int getBatchInterval() {
            return batchInterval;
        }

        public void setBatchInterval(int batchInterval) {
            this.batchInterval = batchInterval;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public int getFlushInterval() {
            return flushInterval;
        }

        public void setFlushInterval(int flushInterval) {
            this.flushInterval = flushInterval;
        }

        public int getMaxAge() {
            // Zero counts as unset, and 60 * 5 = 300 is returned instead; any nonzero value,
            // negative included, is returned as it is.
            return maxAge == 0 ? 60 * 5 : maxAge;
        }
    }
}
