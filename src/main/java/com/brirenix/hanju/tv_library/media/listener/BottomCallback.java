/*
 * Callbacks from a bottom control bar: pause, next, previous, opening episode selection, choosing
 * a type by index, and seek-bar progress with touch start and stop.
 */
package com.brirenix.hanju.tv_library.media.listener;

public interface BottomCallback {

	public void onBottomPause();

	public void onBottomNext();

	public void onBottomPrev();

	public void onBottomSelectVideo();

	public void onBottomSelectType(int pos);

	void onProgressChanged(int progress, boolean fromUser);

	void onStartTrackingTouch(int progress);

	void onStopTrackingTouch(int progress);

}
