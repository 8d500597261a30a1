/*
 * Describes one downloadable plugin package as plain data: whether to act on it, its minimum
 * supported version, name, download url, md5 checksum string, and two flags for auto-install and
 * downloading over mobile data. Nothing here downloads, verifies or installs; each value is stored
 * as given.
 */
package com.cytavel.evvivio.bean;

public class PluginPackage {

    /**
     * package_on : true
     * package_support_min : 0
     * package_name : talkingdata.sdk
     * package_md5 : d8c6659fb9126c7de0986beeb718234f
     * install_after_download : true
     * download_on_mobile : false
     */
    private boolean package_on;//true：需要执行安装；false：不操作

    private int package_support_min;//安装包的最小安装版本

    private String package_name;//安装包包名

    /**
     * No default is set, so the url stays null unless assigned.
     */
    private String package_url;//安装包下载地址

    private String package_md5;//安装包md5，用于更新时校验版本

    private boolean install_after_download;//下载文件到SD卡之后是否需要自动安装，true：安装；false：不安装

    private boolean download_on_mobile;//是否允许在手机流量情况下下载安装包，true：允许；false：不允许

    /**
     * Accessors use camelCase names while the fields keep snake_case; each getter and setter maps
     * to the field of the same words.
     */
    public boolean isPackageOn() {
        return package_on;
    }

    public void setPackageOn(boolean package_on) {
        this.package_on = package_on;
    }

    public int getPackageSupportMin() {
        return package_support_min;
    }

    public void setPackageSupportMin(int package_support_min) {
        this.package_support_min = package_support_min;
    }

    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public String getPackageUrl() {
        return package_url;
    }

    public void setPackageUrl(String package_url) {
        this.package_url = package_url;
    }

    public String getPackageMd5() {
        return package_md5;
    }

    public void setPackageMd5(String package_md5) {
        this.package_md5 = package_md5;
    }

    public boolean isInstallAfterDownload() {
        return install_after_download;
    }

    public void setInstallAfterDownload(boolean install_after_download) {
        this.install_after_download = install_after_download;
    }

    public boolean isDownloadOnMobile() {
        return download_on_mobile;
    }

    public void setDownloadOnMobile(boolean download_on_mobile) {
        this.download_on_mobile = download_on_mobile;
    }
}
