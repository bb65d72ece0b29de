/*
 * Describes one quality level of a source: its level number, the URLs used for play and for full
 * download, an extra string and two format flags.
 */
package com.brirenix.babytv.model.dbs.bean;

public class PlayItemSourceLevel {
    private Integer level;
    private String fullUrl;
    private String extra;
    /**
     * Both flags default to false and stay so unless set.
     */
    private boolean isM3U8 = false;
    /**
     * PlayItemSource.isPlayValid reads this on the first level, while fullUrl serves
     * isDownloadValid.
     */
    private String playUrl;
    private boolean isBaiduYun = false;

    public PlayItemSourceLevel(){}

    public Integer getLevel() {
        return level;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public boolean getIsM3U8(){
        return isM3U8;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public void setPlayUrl(String url){
        this.playUrl = url;
    }

    public String getPlayUrl() { return playUrl; }

    public void setIsM3U8(boolean isM3U8){
        this.isM3U8 = isM3U8;
    }

    public boolean getIsBaiduYun(){
        return this.isBaiduYun;
    }

    public void setIsBaiduYun(boolean isBaiduYun) {
        this.isBaiduYun = isBaiduYun;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
