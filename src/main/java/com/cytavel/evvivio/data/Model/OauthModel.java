/*
 * Holds a third-party login: the provider, the user id and token at that provider, and the profile
 * fields that come with it. JSONKeyPathsByPropertyKey pairs each snake_case key with the accessor
 * name that follows "get"/"set".
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

/**
 * A third-party login as sent to the oauth calls.
 */
public class OauthModel extends BasedObject {

    /**
     * Paired with "oauth_provider". The code does not restrict which strings it may hold.
     */
    private String oauthProvider;
    /**
     * The user's id at the provider, paired with "oauth_uid". The map value "OauthUID" keeps the
     * upper-case UID of its accessors.
     */
    private String oauthUID;
    /**
     * The provider's access token, paired with "oauth_token".
     */
    private String oauthToken;
    private String nickName;
    private String description;
    /**
     * Here "avatar_url" pairs with "AvatarUrl", while AccountModel pairs it with "AvatarURL". Each
     * value must match its own class's accessor spelling, so renaming an accessor means changing
     * its map entry too.
     */
    private String avatarUrl;
    private String province;
    private String city;

    public String getOauthProvider() {
        return oauthProvider;
    }

    public void setOauthProvider(String oauthProvider) {
        this.oauthProvider = oauthProvider;
    }

    public String getOauthUID() {
        return oauthUID;
    }

    public void setOauthUID(String oauthUID) {
        this.oauthUID = oauthUID;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // A new map on each call, with eight pairs, one for each field. The five profile keys are
        // the same ones AccountModel uses.
        return new HashMap<String, String>() {{
            put("oauth_provider", "OauthProvider");
            put("oauth_uid", "OauthUID");
            put("oauth_token", "OauthToken");
            put("nickname", "NickName");
            put("description", "Description");
            put("avatar_url", "AvatarUrl");
            put("province", "Province");
            put("city", "City");
        }};
    }
}
