/*
 * Wraps one YoukuDetail by reference; detail stays null until setDetail runs.
 */
package com.brirenix.babytv.model.beans;

public class YoukuDetailResult {

    private YoukuDetail detail;

    public YoukuDetail getDetail() {
        return detail;
    }

    public void setDetail(YoukuDetail detail) {
        this.detail = detail;
    }
}
