package com.cytavel.evvivio.bean.post;

/**
 * Event payload: the like state and count of a post after the user toggled its like.
 */
public class FavInfo {
    private String id;
    private boolean liked;
    private int likedCount;

    public FavInfo(String id, boolean liked, int likedCount) {
        this.id = id;
        this.liked = liked;
        this.likedCount = likedCount;
    }

    public String getId() {
        return id;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikedCount() {
        return likedCount;
    }
}
