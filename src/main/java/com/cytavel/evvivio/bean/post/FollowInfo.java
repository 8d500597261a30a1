package com.cytavel.evvivio.bean.post;

/**
 * Event payload: a column was followed (true) or unfollowed (false).
 */
public class FollowInfo {
    private String id;
    private boolean followed;

    public FollowInfo(String id, boolean followed) {
        this.id = id;
        this.followed = followed;
    }

    public String getId() {
        return id;
    }

    public boolean isFollowed() {
        return followed;
    }
}
