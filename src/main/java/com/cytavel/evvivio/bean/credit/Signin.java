package com.cytavel.evvivio.bean.credit;

/**
 * The answer to a sign-in: the message to show and the credit earned.
 */
public class Signin {
    private String msg;
    private int credit;

    public Signin() {
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }
}
