/*
 * Carries the membership level, a level value, a growth value and the list of Privilege entries.
 * The three ints start at 0 and the list starts null.
 */
package com.cytavel.evvivio.bean.member_center;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's membership: level, growth value and privileges.
 */
public class UserGvipResult {
    private int gvip_level;
    /**
     * No method here relates level_value to growth or gvip_level, so each is stored and returned
     * exactly as set.
     */
    private int level_value;
    private int growth;
    private ArrayList<Privilege> privileges;

    public UserGvipResult() {
    }

    public int getGvip_level() {
        return gvip_level;
    }

    public void setGvip_level(int gvip_level) {
        this.gvip_level = gvip_level;
    }

    public int getLevel_value() {
        return level_value;
    }

    public void setLevel_value(int level_value) {
        this.level_value = level_value;
    }

    public int getGrowth() {
        return growth;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    /**
     * The same ArrayList instance is returned, so changes made by a caller show up in this result.
     */
    public ArrayList<Privilege> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(ArrayList<Privilege> privileges) {
        this.privileges = privileges;
    }
}
