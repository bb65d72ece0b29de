/*
 * Top-bar actions: choosing a type by string and opening the download or settings menu.
 */
package com.brirenix.hanju.tv_library.media.listener;

public interface TopCallback {

	public void onTopSelectType(String type);

	public void callDownloadMenu();

	public void callSettingsMenu();
	
}
