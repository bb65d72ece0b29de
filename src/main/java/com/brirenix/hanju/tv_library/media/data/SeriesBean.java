package com.brirenix.hanju.tv_library.media.data;

/**
 * The series handed to the player: its sid, name, episode count and the list index to play.
 */
public class SeriesBean {
    private String sid;
    private String name;
    private int count;
    private int position;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
