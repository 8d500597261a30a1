/*
 * Stand-in for the unknown share/login SDK's third-party account (top-level packages base, bean
 * and login; the SDK sits on ShareSDK and is served by no registry). login.OpenIDPlatforms hands
 * one out when it signs a user in.
 */
package bean;

import java.io.Serializable;

public class ShareAccount implements Serializable {
    private String platform;
    private String id;
    private String accessToken;
    private String avatarUrl;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
