/*
 * Holds one ad tracking record: a platform name, an advertiser, and click and impression URLs,
 * plus delivery state. The event type chooses which URL getEventUrl returns. The ready/sending
 * status, retry count and last retry time let a sender mark an attempt as in progress and track
 * its retries.
 */
package com.cytavel.evvivio.bean.bi;

import java.io.Serializable;

public class AdMonitor implements Serializable,Cloneable{

    public static final String PLATFORM_ADMONITOR = "adMonitor";
    public static final String PLATFORM_ADMASTER = "adMaster";
    public static final String PLATFORM_CNZZ = "cnzz";
    private static final int STATUS_READY = 0;
    private static final int STATUS_SENDING = 1;
    public static final int EVENT_TYPE_CLICK = 0;
    public static final int EVENT_TYPE_EXPOSE = 1;
    String platform;
    String advertiser;
    String click_url;
    String imp_url;
    private int mRetryCount;
    private long mLastRetryTime;
    /**
     * New records start ready and as click events.
     */
    private int mStatus = STATUS_READY;
    private int mEventType = EVENT_TYPE_CLICK;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getImp_url() {
        return imp_url;
    }

    public void setImp_url(String imp_url) {
        this.imp_url = imp_url;
    }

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

    /**
     * Unbounded increment; no limit is enforced here.
     */
    public void increseRetryCount(){
        mRetryCount++;
    }

    public long getLastRetryTime() {
        return mLastRetryTime;
    }

    public void setLastRetryTime(long lastRetryTime) {
        mLastRetryTime = lastRetryTime;
    }

    public boolean isAdMaster(){
        // Calls equals on the constant, so a null platform gives false rather than throwing.
        return PLATFORM_ADMASTER.equals(platform);
    }

    public int getEventType() {
        return mEventType;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public String getEventUrl(){
        // Any event type other than EVENT_TYPE_CLICK returns the impression URL, not only
        // EVENT_TYPE_EXPOSE; e.g. type 1 gives imp_url, and so would type 7.
        return mEventType == EVENT_TYPE_CLICK ? click_url : imp_url;
    }

    @Override
    public Object clone() {
        AdMonitor o = null;
        try{
            // Object.clone copies every field shallowly, including status, retry count and last
            // retry time, so a copy starts with the original's delivery state.
            o=(AdMonitor)super.clone();
        } catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }
}
