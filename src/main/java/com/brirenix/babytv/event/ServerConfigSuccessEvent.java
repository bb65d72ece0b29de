package com.brirenix.babytv.event;

/**
 * <pre>
 * desc   : 获取远程配置成功事件
 * </pre>
 */
public class ServerConfigSuccessEvent {
    /**
     * Carries no data; posting it is the whole signal.
     */
    public ServerConfigSuccessEvent() {
    }
}
