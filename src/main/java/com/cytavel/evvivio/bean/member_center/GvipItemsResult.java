/*
 * Carries two lists of shop items, birthday items and gvip items, together with the start and end
 * of a birthday discount window stored as longs.
 */
package com.cytavel.evvivio.bean.member_center;

import com.cytavel.evvivio.bean.shop.ItemInfo;

import java.util.ArrayList;

public class GvipItemsResult {

    /**
     * Both lists are null until set, so callers must check for null before iterating.
     */
    private ArrayList<ItemInfo> birthday_items;
    private ArrayList<ItemInfo> gvip_items;
    /**
     * Both bounds are 0 until set, and nothing here requires start to come before end.
     */
    private long birthday_discount_start;
    private long birthday_discount_end;

    public ArrayList<ItemInfo> getBirthday_items() {
        return birthday_items;
    }

    public void setBirthday_items(ArrayList<ItemInfo> birthday_items) {
        this.birthday_items = birthday_items;
    }

    public ArrayList<ItemInfo> getGvip_items() {
        return gvip_items;
    }

    public void setGvip_items(ArrayList<ItemInfo> gvip_items) {
        this.gvip_items = gvip_items;
    }

    public long getBirthday_discount_start() {
        return birthday_discount_start;
    }

    public void setBirthday_discount_start(long birthday_discount_start) {
        this.birthday_discount_start = birthday_discount_start;
    }

    public long getBirthday_discount_end() {
        return birthday_discount_end;
    }

    public void setBirthday_discount_end(long birthday_discount_end) {
        this.birthday_discount_end = birthday_discount_end;
    }
}
