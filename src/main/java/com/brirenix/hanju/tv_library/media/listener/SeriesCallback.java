/*
 * Reports a chosen series by its title and sid.
 */
package com.brirenix.hanju.tv_library.media.listener;

public interface SeriesCallback {

	public void onSeriesSelected(String title, String sid);
}
