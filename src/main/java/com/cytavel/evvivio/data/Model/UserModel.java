/*
 * A user's id, uuid and profile fields, with the map that pairs each JSON key with the accessor
 * name that follows "get"/"set".
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

/**
 * The guest user from account/guest_signup and guest_signin.
 */
public class UserModel extends BasedObject {

    /**
     * Paired with the JSON key "id". It is an Integer, so it reads null when not set.
     */
    private Integer identifier;
    /**
     * Paired with "uuid"; it is held apart from the numeric identifier.
     */
    private String uuid;
    private String nickName;
    private String email;
    /**
     * Paired with "avatar_url", with the accessor spelling AvatarURL.
     */
    private String avatarURL;

    public Integer getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // A new map on each call, with five pairs, one for each field.
        return new HashMap<String, String>() {{
            put("id", "Identifier");
            put("uuid", "Uuid");
            put("nickname", "NickName");
            put("email", "Email");
            put("avatar_url", "AvatarURL");
        }};
    }
}
