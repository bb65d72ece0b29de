/*
 * A plain holder whose getter and setter pairs let fastjson fill it from the version-check JSON.
 * Fields missing from the JSON keep 0 or null.
 */
package com.brirenix.hanju.tv_library.Update.bean;

/**
 * The backend's answer to a version check, parsed by fastjson and posted on EventBus.
 */
public class ApkUpdateResult {
    private int versionCode;
    private String currentVersion;
    private String desc;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Set only by the parser. It stays null when the response has no download URL.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
