/*
 * Event pairing a series detail object with an integer position, so one post hands subscribers
 * both values.
 */
package com.brirenix.babytv.event;

import com.brirenix.babytv.model.beans.SvrSeriesDetail;

/**
 * <pre>
 * desc   : 切换语言事件
 * </pre>
 */
public class SwitchLanguagesEvent {
    public SvrSeriesDetail detail;
    public int position;

    public SwitchLanguagesEvent(SvrSeriesDetail detail, int position) {
        this.detail = detail;
        this.position = position;
    }
}
