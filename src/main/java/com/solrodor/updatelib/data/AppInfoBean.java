package com.solrodor.updatelib.data;

import java.io.Serializable;

/**
 * What the app tells the update server about itself, and where that server is. Passed to
 * CheckVersionService as the "appinfo" extra, so it is Serializable.
 */
public class AppInfoBean implements Serializable {
    /**
     * Every field must stay Serializable, or passing the bean as an extra fails. MainActivity sets
     * this from config.xml's UpdateUrl, and it is null when that preference is missing.
     */
    private String updateUrl;
    /**
     * appkey and appsecret come from the UpdateAppKey and UpdateAppSecret preferences.
     */
    private String appkey;
    private String appsecret;
    private String account;
    private String createId;
    private String type;
    /**
     * The app's package name.
     */
    private String appCode;
    /**
     * This is 0 when MainActivity's package lookup fails.
     */
    private int versionCode;
    /**
     * The device's API level.
     */
    private int osVersion;
    /**
     * The device model.
     */
    private String facilityInfo;
    private String otherInfo;
    /**
     * Name of the downloaded apk without ".apk"; SFUpdateSDK.init sets it to the package name.
     */
    private String fileName;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public String getFacilityInfo() {
        return facilityInfo;
    }

    public void setFacilityInfo(String facilityInfo) {
        this.facilityInfo = facilityInfo;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
