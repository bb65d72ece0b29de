/*
 * Holds one suggestion entry: a display name, a video id and a type string, each set and read
 * through plain accessors with no checks on the values.
 */
package com.brirenix.babytv.model.beans;

public class BaiduTip {
    
    private String tipName;
    private String videoId;
    private String type;

    public void setTipName(String tipName) {
        this.tipName = tipName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTipName() {
        return tipName;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
