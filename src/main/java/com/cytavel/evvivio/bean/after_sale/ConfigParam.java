package com.cytavel.evvivio.bean.after_sale;

/**
 * A choice of a form (after-sale type or reason, gift reminder target or reason): its code and text.
 */
public class ConfigParam {
    private int code;
    private String cn;

    public ConfigParam() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }
}
