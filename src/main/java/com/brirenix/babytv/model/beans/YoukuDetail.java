/*
 * Holds four text values about a video, each with a plain getter and setter and no checks, so any
 * value, including null, is stored as given.
 */
package com.brirenix.babytv.model.beans;

public class YoukuDetail {

    private String showid;
    private String videoid;
    private String desc;
    /**
     * Every field stays null until its setter is called.
     */
    private String video_title;

    public String getShowid() {
        return showid;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getDesc() {
        return desc;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }
}
