/*
 * Holds one won prize: its type code, display text, a group of ship_ fields for the delivery
 * address and a nested Express for shipping progress. All top-level fields have setters and start
 * null or 0; Express has only getters, so this class never changes its values.
 */
package com.cytavel.evvivio.bean.lucky;

/**
 * A prize the user won in the daily lucky draw. award_type 1 is a gift, 2 credit, 3 a lottery ticket.
 */
public class Record {
    private String ticket_id;
    /**
     * Kept as a raw int; no check here limits it to the three known codes, so other values pass
     * through.
     */
    private int award_type;
    private String title;
    private String cover_image_url;
    private String award_word;
    private long created_at;
    private String ship_name;
    /**
     * ship_phone is a free string; no format is checked here.
     */
    private String ship_phone;
    /**
     * ship_district and ship_district_id are separate strings; setting one leaves the other as it
     * was, so update both together.
     */
    private String ship_district;
    private String ship_district_id;
    private String ship_street;
    /**
     * Null until set; getExpress returns it as is, so callers check for null before reading state.
     */
    private Express express;

    public Record() {
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public int getAward_type() {
        return award_type;
    }

    public void setAward_type(int award_type) {
        this.award_type = award_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getAward_word() {
        return award_word;
    }

    public void setAward_word(String award_word) {
        this.award_word = award_word;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getShip_name() {
        return ship_name;
    }

    public void setShip_name(String ship_name) {
        this.ship_name = ship_name;
    }

    public String getShip_phone() {
        return ship_phone;
    }

    public void setShip_phone(String ship_phone) {
        this.ship_phone = ship_phone;
    }

    public String getShip_district() {
        return ship_district;
    }

    public void setShip_district(String ship_district) {
        this.ship_district = ship_district;
    }

    public String getShip_district_id() {
        return ship_district_id;
    }

    public void setShip_district_id(String ship_district_id) {
        this.ship_district_id = ship_district_id;
    }

    public String getShip_street() {
        return ship_street;
    }

    public void setShip_street(String ship_street) {
        this.ship_street = ship_street;
    }

    public Express getExpress() {
        return express;
    }

    public void setExpress(Express express) {
        this.express = express;
    }

    /**
     * The shipping of a prize: state 0 not sent yet, 1 sent with carrier (type) and number (no).
     */
    public static class Express {
        /**
         * No method changes these; an Express built with the default constructor has state 0 and
         * null type and no, so it reads as not sent.
         */
        private int state;
        private String type;
        private String no;

        public int getState() {
            return state;
        }

        public String getType() {
            return type;
        }

        public String getNo() {
            return no;
        }
    }
}
