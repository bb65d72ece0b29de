/*
 * Event object that carries a single path string to subscribers.
 */
package com.brirenix.babytv.event;

public class BusEventStartBaiduVideo {
    public String path;

    public BusEventStartBaiduVideo(String path) {
        this.path = path;
    }
}
