/*
 * Callback that receives one message string to show to the user when an operation finishes.
 */
package com.brirenix.hanju.tv_library.downloads.listeners;

public interface OnFinishCallback {
    /**
     *
     * @param msg 待展示的msg
     */
    void onFinish(String msg);
}
