package com.cytavel.evvivio.bean;

/**
 * The answer of a Qiniu upload: the key the file is stored under.
 */
public class QiniuUploadInfo {
    private String key;
    private String hash;

    public QiniuUploadInfo() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
