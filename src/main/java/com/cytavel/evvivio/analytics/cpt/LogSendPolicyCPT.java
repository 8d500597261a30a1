/*
 * Supplies the log-sending policy for Wi-Fi and for mobile networks, falling back to built-in
 * defaults. A null policy field returns the default object whole. A set policy goes through
 * filterWithDefault, which fills its zero sendInterval, batchSize and timeout from the matching
 * default. The patch is written into the stored Policy itself, so later calls see the
 * already-filled values; enabled, compressed and maxRetries are never patched.
 */
package com.cytavel.evvivio.analytics.cpt;

public class LogSendPolicyCPT {

    /**
     * Constructor order is enabled, compressed, sendInterval, batchSize, maxRetries, timeout, so
     * Wi-Fi defaults to interval 10 and batch 10, and mobile to interval 30 and batch 20.
     */
    private static final Policy defaultWifi = new Policy(false, false, 10, 10, 3, 60);
    private static final Policy defaultMobile = new Policy(false, false, 30, 20, 3, 60);

    /**
     * Package-private and assigned by no code here; null means "use the default".
     */
    Policy wifi, mobile;

    public Policy getWifi() {
        return wifi == null ? defaultWifi : filterWithDefault(wifi, defaultWifi);
    }

    public Policy getMobile() {
        return mobile == null ? defaultMobile : filterWithDefault(mobile, defaultMobile);
    }


    // FIXME: 这里不应该直接改写原始数据，需要输出的时候patch，在内存中创建一份副本。
    static Policy filterWithDefault(Policy param, Policy def) {
        // Only zero counts as unset, and negative values pass through. Example: a mobile policy of
        // interval 0, batch 5, timeout 0 comes back as 30, 5, 60.
        if (param.getSendInterval() == 0) param.setSendInterval(def.getSendInterval());
        if (param.getBatchSize() == 0) param.setBatchSize(def.getBatchSize());
        if (param.getTimeout() == 0) param.setTimeout(def.getTimeout());
        return param;
    }

    public static class Policy {
        private boolean enabled;
        private boolean compressed;
        private int sendInterval;
        private int batchSize;
        private int maxRetries;
        private int timeout;

        public Policy(boolean enabled, boolean compressed, int sendInterval, int batchSize, int maxRetries, int timeout) {
            this.enabled = enabled;
            this.compressed = compressed;
            this.sendInterval = sendInterval;
            this.batchSize = batchSize;
            this.maxRetries = maxRetries;
            this.timeout = timeout;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isCompressed() {
            return compressed;
        }

        public int getSendInterval() {
            return sendInterval;
        }

        public void setSendInterval(int sendInterval) {
            this.sendInterval = sendInterval;
        }

        public int getBatchSize() {
            return batchSize;
        }

        public void setBatchSize(int batchSize) {
            this.batchSize = batchSize;
        }

        public int getMaxRetries() {
            return maxRetries;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

}
