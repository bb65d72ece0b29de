/*
 * Holds one playable source: identifying strings, an int type and a list of quality levels.
 * Callers look up a level by its number, or check for a usable first entry before play or
 * download.
 */
package com.brirenix.babytv.model.dbs.bean;

import java.util.List;

public class PlayItemSource {
    private String src;
    private String vid;
    private String page;
    private int type;

    /**
     * Linear scan that returns the first level whose number equals the argument, or null when the
     * list is null, empty or has no match; with levels 1 and 2, asking for 3 gives null.
     */
    public PlayItemSourceLevel getTargetLevel(int level){
        if(levels == null || levels.size()==0){
            return null;
        }
        for(PlayItemSourceLevel item : levels){
            if(item.getLevel().intValue() == level){
                return item;
            }
        }
        return null;
    }

    private List<PlayItemSourceLevel> levels;

    public PlayItemSource(){}

    /**
     * Only the first level is checked, so later levels that have a play URL do not count.
     */
    public boolean isPlayValid(){
        return levels != null && levels.size() > 0 && levels.get(0)!=null && levels.get(0).getPlayUrl() != null;
    }

    public boolean isDownloadValid(){
        return levels != null && levels.size() > 0 && levels.get(0)!=null && levels.get(0).getFullUrl() != null;
    }

    public String getSrc() {
        return src;
    }

    public List<PlayItemSourceLevel> getLevels() {
        return levels;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setLevels(List<PlayItemSourceLevel> levels) {
        this.levels = levels;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
