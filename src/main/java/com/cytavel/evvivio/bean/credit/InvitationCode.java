/*
 * Wraps one code string that stays null until setCode runs.
 */
package com.cytavel.evvivio.bean.credit;

/**
 * The user's invitation code.
 */
public class InvitationCode {
    private String code;

    public InvitationCode() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
