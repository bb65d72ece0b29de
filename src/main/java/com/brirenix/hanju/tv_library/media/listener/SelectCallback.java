/*
 * Reports a chosen video by its number.
 */
package com.brirenix.hanju.tv_library.media.listener;

public interface SelectCallback {

	public void onSelectVideo(int no);
}
