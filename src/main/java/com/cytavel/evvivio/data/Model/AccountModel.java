/*
 * Holds the signed-in account's profile fields; JSONKeyPathsByPropertyKey pairs each JSON key with
 * the name its getter and setter carry after "get"/"set".
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

/**
 * The signed-in (Weibo) account from the oauth calls and users/me.
 */
public class AccountModel extends BasedObject {

    private String nickName;
    private String description;
    private String avatarURL;
    private String province;
    private String city;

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

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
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
        // Each call builds a new anonymous HashMap by double-brace initialization, so changing the
        // result has no effect on later calls. For example, "avatar_url" pairs with "AvatarURL",
        // the name in getAvatarURL/setAvatarURL.
        return new HashMap<String, String>() {{
            put("nickname", "NickName");
            put("description", "Description");
            put("avatar_url", "AvatarURL");
            put("province", "Province");
            put("city", "City");
        }};
    }
}
