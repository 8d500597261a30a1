package com.cytavel.evvivio.bean.share;

/**
 * The app key (and redirect url) of one share platform, read from the share configuration.
 */
public class ShareInfo {
    private String appkey;
    private String redirectUrl;

    public ShareInfo() {
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
