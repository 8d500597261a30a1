/*
 * Holds a privilege's name and introduction plus an is_active flag, which starts false.
 */
package com.cytavel.evvivio.bean.member_center;

/**
 * A member privilege and whether the user has it.
 */
public class Privilege {
    private String name;
    private String introduction;
    private boolean is_active;

    public Privilege() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * The getter is named is_active after the field, not isActive, so code that reads the flag
     * calls this exact name.
     */
    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }
}
