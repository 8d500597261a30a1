/*
 * Holds the settings of a sign-in panel: its active time range, a background colour string and two
 * image URLs, all stored as given with plain accessors.
 */
package com.cytavel.evvivio.bean.credit;

public class SigninGrids {
    /**
     * Nothing here checks that started_at comes before ended_at or decides whether the panel is
     * active now, so callers must compare these values themselves.
     */
    private long started_at;//*long	签到面板生效开始时间
    private long ended_at;//* long	签到面板失效结束日期
    /**
     * The colour is kept as the raw string with no parsing here, so invalid text only fails where
     * a caller parses it.
     */
    private String background_color;//*string	签到面板背景色，#十六进制格式的颜色
    private String notice_image_url;//* string	非签到状态时的静态签到图片
    private String success_image_url;//* string	已签到状态时的静态签到图片

    public long getStarted_at() {
        return started_at;
    }

    public void setStarted_at(long started_at) {
        this.started_at = started_at;
    }

    public long getEnded_at() {
        return ended_at;
    }

    public void setEnded_at(long ended_at) {
        this.ended_at = ended_at;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getNotice_image_url() {
        return notice_image_url;
    }

    public void setNotice_image_url(String notice_image_url) {
        this.notice_image_url = notice_image_url;
    }

    public String getSuccess_image_url() {
        return success_image_url;
    }

    public void setSuccess_image_url(String success_image_url) {
        this.success_image_url = success_image_url;
    }
}
