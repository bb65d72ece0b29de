/*
 * Reports the level a user picks, as an int.
 */
package com.brirenix.hanju.tv_library.media.listener;

public interface LevelCallback {

	public void onLevelSelected(int level);

}
