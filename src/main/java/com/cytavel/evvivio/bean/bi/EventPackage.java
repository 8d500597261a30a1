/*
 * Groups a batch of event maps with the client and session that produced them. It carries the same
 * ready/sending status and retry bookkeeping that AdMonitor has. Client and Session are plain
 * value holders filled through nested builders. cloneFrom copies an existing instance into a
 * builder so that a few setters can change fields before build produces a new object, and the
 * source object is left as it was. Each Builder's fields mirror the outer fields one for one, and
 * build passes them to the constructor in declaration order.
 */
package com.cytavel.evvivio.bean.bi;

import java.util.List;
import java.util.Map;

public class EventPackage {
    private static int STATUS_READY = 0;
    private static int STATUS_SENDING = 1;
    Client client;
    Session session;
    /**
     * The list is held by reference: setEvents stores and getEvents returns the same instance, so
     * changes made outside show through.
     */
    List<Map<String, Object>> events;
    /**
     * Starts ready; setSending and setReady switch between the two states, and nothing else in
     * this class changes it.
     */
    private int mStatus = STATUS_READY;
    /**
     * Retry count and last retry time default to 0 and change only through their setters and
     * increseRetryCount.
     */
    private int mRetryCount;
    private long mLastRetryTime;

    public boolean isReady(){
        return mStatus == STATUS_READY;
    }

    public void setReady(){
        mStatus = STATUS_READY;
    }

    public void setSending(){
        mStatus = STATUS_SENDING;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public void increseRetryCount(){
        mRetryCount++;
    }

    public long getLastRetryTime() {
        return mLastRetryTime;
    }

    public void setLastRetryTime(long lastRetryTime) {
        mLastRetryTime = lastRetryTime;
    }

    public List<Map<String, Object>> getEvents() {
        return events;
    }

    public void setEvents(List<Map<String, Object>> events) {
        this.events = events;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Fields are package-private with no setters, so changing a client means building a new one,
     * e.g. new Builder().cloneFrom(old).setUserId(5).build().
     */
    public static class Client {
        String udid;
        int user_id;
        String platform;
        String app_version;
        String app_channel;
        String os_version;
        String build_id;
        String device_brand;
        String device_model;
        String device_resolution;
        String network_access;
        String network_carrier;

        /**
         * Twelve positional parameters, eleven of them Strings. Passing two of them in the wrong
         * order still compiles, so Builder.build must keep this exact order.
         */
        public Client(String udid, int userId, String platform, String appVersion, String appChannel, String osVersion, String buildId, String deviceBrand, String deviceModel, String deviceResolution, String networkAccess, String networkCarrier) {
            this.udid = udid;
            user_id = userId;
            this.platform = platform;
            app_version = appVersion;
            app_channel = appChannel;
            os_version = osVersion;
            build_id = buildId;
            device_brand = deviceBrand;
            device_model = deviceModel;
            device_resolution = deviceResolution;
            network_access = networkAccess;
            network_carrier = networkCarrier;
        }

        public static class Builder {
            String udid;
            /**
             * Stays 0 when setUserId is never called; unset String fields stay null.
             */
            int user_id;
            String platform;
            String app_version;
            String app_channel;
            String os_version;
            String build_id;
            String device_brand;
            String device_model;
            String device_resolution;
            String network_access;
            String network_carrier;

            public Builder setUdid(String udid) {
                this.udid = udid;
                return this;
            }

            public Builder setUserId(int userId) {
                user_id = userId;
                return this;
            }

            public Builder setPlatform(String platform) {
                this.platform = platform;
                return this;
            }

            public Builder setAppVersion(String appVersion) {
                app_version = appVersion;
                return this;
            }

            public Builder setAppChannel(String appChannel) {
                app_channel = appChannel;
                return this;
            }

            public Builder setOsVersion(String osVersion) {
                os_version = osVersion;
                return this;
            }

            public Builder setBuildId(String buildId) {
                build_id = buildId;
                return this;
            }

            public Builder setDeviceBrand(String deviceBrand) {
                device_brand = deviceBrand;
                return this;
            }

            public Builder setDeviceModel(String deviceModel) {
                device_model = deviceModel;
                return this;
            }

            public Builder setDeviceResolution(String deviceResolution) {
                device_resolution = deviceResolution;
                return this;
            }

            public Builder setNetworkAccess(String networkAccess) {
                network_access = networkAccess;
                return this;
            }

            public Builder setNetworkCarrier(String networkCarrier) {
                network_carrier = networkCarrier;
                return this;
            }

            /**
             * Overwrites every field of this builder, including ones already set, so call it
             * before the setters whose values should win. A null client throws
             * NullPointerException.
             */
            public Builder cloneFrom(Client client) {
                udid = client.udid;
                user_id = client.user_id;
                platform = client.platform;
                app_version = client.app_version;
                app_channel = client.app_channel;
                os_version = client.os_version;
                build_id = client.build_id;
                device_brand = client.device_brand;
                device_model = client.device_model;
                device_resolution = client.device_resolution;
                network_access = client.network_access;
                network_carrier = client.network_carrier;
                return this;
            }

            public Client build() {
                return new Client(udid, user_id, platform, app_version, app_channel, os_version, build_id,
                        device_brand, device_model, device_resolution, network_access, network_carrier);
            }
        }
    }

    /**
     * Unlike Client it has setters, so one Session instance can be changed in place.
     */
    public static class Session {
        String id;
        String ip;

        public Session(String id, String ip) {
            this.id = id;
            this.ip = ip;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public static class Builder {
            String id;
            String ip;

            public Builder setId(String id) {
                this.id = id;
                return this;
            }

            public Builder setIp(String ip) {
                this.ip = ip;
                return this;
            }

            /**
             * Copies id and ip from an existing session. As with Client, setters called afterwards
             * override the copied values.
             */
            public Builder cloneFrom(Session session) {
                id = session.id;
                ip = session.ip;
                return this;
            }

            /**
             * Each call makes a new Session, so one builder can produce several independent
             * copies.
             */
            public Session build() {
                return new Session(id, ip);
            }
        }
    }
}
