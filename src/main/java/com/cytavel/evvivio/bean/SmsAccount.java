/*
 * Pairs an exist flag with a token string, both exposed through plain getters and setters with no
 * validation.
 */
package com.cytavel.evvivio.bean;

public class SmsAccount {
    private boolean exist;
    private String token;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
