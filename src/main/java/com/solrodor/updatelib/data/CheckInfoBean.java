/*
 * Serializable carrier for one update-check answer: version, an int update flag, download URL,
 * explanation text, expected APK MD5 and file name. Each field has a plain getter and setter, with
 * no checks.
 */
package com.solrodor.updatelib.data;

import java.io.Serializable;

public class CheckInfoBean implements Serializable {
    private String curVersion;
    /**
     * Plain int; nothing in this class limits which values it may hold.
     */
    private int isUpdate;
    private String loadUrl;
    private String explain;
    private String apkMD5;
    private String apkFileName;
    
    public String getApkFileName() {
        return apkFileName;
    }
    
    public void setApkFileName(String apkFileName) {
        this.apkFileName = apkFileName;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }
    
    public String getExplain() {
        return explain;
    }
    
    public void setExplain(String explain) {
        this.explain = explain;
    }


    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public void setApkMD5(String apkMD5) {
        this.apkMD5 = apkMD5;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) { this.loadUrl = loadUrl; }

    @Override
    public String toString() {
        // Prints four fields, one per line; isUpdate and apkFileName are left out of the text.
        return "curVersion="+curVersion
                +"\nexplain="+explain
                +"\napkMD5="+apkMD5
                +"\nloadUrl="+loadUrl;
    }
}
