package com.ralmeza.common.tools.update;

/**
 * The backend's answer to a version check (parsed by fastjson into the public fields).
 */
public class AppVersion {
    public int rescode;
    public int versionCode;
    public boolean force;
    public String desc;
    public String currentVersion;
    public String downloadUrl;
}
