/*
 * A LitePal model. Each instance maps to one stored row, and its private fields are the columns,
 * which are read and written only through the plain getters and setters.
 */
package com.brirenix.babytv.model.dbs;

import org.litepal.crud.DataSupport;

/**
 * One play history row: the series, the episode watched (seriesItemId is its serial number), the
 * position reached in ms and when play last stopped.
 */
public class PlayHistoryView extends DataSupport {

    /**
     * Key of the series the row belongs to. The setters do no checks, so null or repeated values
     * are stored as given.
     */
    private String sid;

    private String name;

    private String thumb;

    /**
     * 集数
     */
    private int count;

    /**
     * 看至第几集（序号）
     */
    private int seriesItemId;

    /**
     * 上次播放位置（毫秒）
     */
    private int lastPlayTime;

    /**
     * 上次播放结束时间
     */
    private long lastPlayEndTime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSeriesItemId() {
        return seriesItemId;
    }

    public void setSeriesItemId(int seriesItemId) {
        this.seriesItemId = seriesItemId;
    }

    public int getLastPlayTime() {
        return lastPlayTime;
    }

    /**
     * Milliseconds in an int, which holds up to 2147483647 ms, about 596 hours of position.
     */
    public void setLastPlayTime(int lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public long getLastPlayEndTime() {
        return lastPlayEndTime;
    }

    public void setLastPlayEndTime(long lastPlayEndTime) {
        this.lastPlayEndTime = lastPlayEndTime;
    }
}
