/*
 * Stand-in for the Alibaba Baichuan protocol library's business URL pattern
 * (com.alibaba.alibcprotocol, served only from Alibaba's own repository, not by any public
 * registry).
 */
package com.alibaba.alibcprotocol.route.model;

public class BizPatternDO {
    private String bizCode;
    private String pattern;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
