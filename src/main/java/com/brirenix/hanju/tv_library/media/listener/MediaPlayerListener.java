/*
 * Player lifecycle notifications: detach, prepare start and end, restart, start, pause,
 * completion, error with a message, invalid URL, video size, buffer percent and seek end.
 */
package com.brirenix.hanju.tv_library.media.listener;

public interface MediaPlayerListener {
	
	public void onDetach();
	
	public void onPrepareStart();
	
	public void onPrepared();
	
	public void onRestart();

	public void onStart();

	public void onPause();
	
	public void onComplete();

	public void onError(String errorMsg);

	public void onUrlInvalid();

	public void onVideoSizeChanged(int mediaWidth, int mediaHeight);

	public void onBufferUpdated(int percent);
	
	public void onSeekEnd();
}
