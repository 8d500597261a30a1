package com.cytavel.evvivio.bean.column;

/**
 * What every post card shows: title, cover, author, column and the like state. published_at is
 * in seconds; media_type 1 marks a video.
 */
public class BasePostInfo {
    private String id;
    private String title;
    private String cover_webp_url;
    private String cover_animated_webp_url;
    private Author author;
    private Column column;
    private int likes_count;
    private boolean liked;
    private int media_type;
    private long published_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverWebpUrl() {
        return cover_webp_url;
    }

    public void setCoverWebpUrl(String cover_webp_url) {
        this.cover_webp_url = cover_webp_url;
    }

    public String getCover_animated_webp_url() {
        return cover_animated_webp_url;
    }

    public void setCover_animated_webp_url(String cover_animated_webp_url) {
        this.cover_animated_webp_url = cover_animated_webp_url;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    /**
     * Same value as getLikes_count.
     */
    public int getLikesCount() {
        return likes_count;
    }

    public void setLikesCount(int likes_count) {
        this.likes_count = likes_count;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public long getPublished_at() {
        return published_at;
    }

    public void setPublished_at(long published_at) {
        this.published_at = published_at;
    }
}
