/*
 * Event carrying the connection type code that NetWorkReceive posts on EventBus.
 */
package com.brirenix.babytv.event;

/**
 * <pre>
 * desc   : 网络状态改变事件
 * </pre>
 */
public class ConnectTypeChangedEvent {
    public int netType;

    public ConnectTypeChangedEvent(int netType) {
        this.netType = netType;
    }
}
