package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi push SDK's MiPushMessage (the SDK is served by no registry here): a
 * pushed message, carried to PushMessageReceiver as the Serializable extra "message".
 */
public class MiPushMessage implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
