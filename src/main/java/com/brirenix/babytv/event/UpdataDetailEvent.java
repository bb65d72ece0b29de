/*
 * Field-less signal event; VideoHelper posts it after each saved play-history write.
 */
package com.brirenix.babytv.event;

/**
 * 更新页面，发送此消息通知
 */
public class UpdataDetailEvent {
    public UpdataDetailEvent() {
    }
}
