/*
 * A single callback asking the listener to reload after an error.
 */
package com.brirenix.hanju.tv_library.media.listener;

public interface StateCallback {

    public void onErrorReload();

}
