/*
 * Mutable holder for one playable video: its play URL, level, free-form extra text, and flags
 * marking M3U8 and Baidu Yun sources.
 */
package com.brirenix.hanju.tv_library.media.data;

public class VideoBean {
    private String    extra;
    /**
     * Both flags start false, so a new bean reads as a plain source until a setter changes them.
     */
    private boolean     isM3U8 = false;
    private boolean     isBaiduYun = false;
    /**
     * Boxed, so it stays null until setLevel is called.
     */
    private Integer level;
    private String  playUrl;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isBaiduYun() {
        return isBaiduYun;
    }

    public void setIsBaiduYun(boolean isBaiduYun) {
        this.isBaiduYun = isBaiduYun;
    }

    public boolean isM3U8() {
        return isM3U8;
    }

    public void setIsM3U8(boolean isM3U8) {
        this.isM3U8 = isM3U8;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
    
    
}
