/*
 * Declares the data operations a player screen needs over a series' playable items, most of them
 * addressed by list position. These cover per-position levels (bitrates), local-file checks,
 * source page, vid and src, and series numbers with the mapping back to positions. They also cover
 * validity checks and play history with resume time. A nested callback with success and error
 * methods can be registered through setUpdateCallback.
 */
package com.brirenix.hanju.tv_library.media.data;

import java.util.List;
import java.util.Map;

public interface IVideoHelper {

	/**
	 * The value -1 matches the getNextValidVideo note, where a videoPos of -1 asks for the first
	 * valid source.
	 */
	public static final int EMPTY_VIDEO_POS = -1;

	
	public interface updateCallback {
		void onSuccess();
		
		void onError();
	}
	

	public void setLevels(int position, List<VideoBean> levels);

	public boolean[] createLevelList(int position, int level);

	/**
	 * 读取默认的码率，需要考虑到当前使用的sid是否包含自定码率
	 */
	public int getDefaultLevel(String sid);

	public void updateVideoItem(int position);
	
	public boolean hasLocalFile(int position, int level);

	public int[] createVideoList();

	public VideoBean getVideoBean(int position, int downloadLevel);

	public Map<String, String> getSeriesType(String sid);
	
	public boolean isPlayItemValid(int position);
	
	public boolean isSourceValid(String sid, int videoPos);
	
	/**
	 * @param videoPos pos为-1的时候取第一个有效source，大于0时只校验pos对应的source
	 */
	public int getNextValidVideo(String sid, int videoPos, boolean isForward);
	
	/**
	 * 页面初始化实际供播放的视频列表
	 */
	public void initPlayItemList(String sid);

	/**
	 * 页面视频集数显示
	 */
	public int[] createSeriesNoList();

	public void setUpdateCallback(updateCallback callback);

	public int getSeriesNo(int position);
	
	public int getPositionBySeriesNo(int seriesNo);
	
	public void savePlayHistory(int position, int progress);

	public int getPlayItemListSize();

	/**
	 * 返回播放号，非原始pid
	 */
	public String getPlayItemPid(int position);
	
	public String getSourcePage(int position);
	
	public String getSourceVid(int position);
	
	public String getSourceSrc(int position);
	
	public boolean isFromYouku(int position);
	
	public boolean isFromBaiduYun(int position);
	
	public SeriesBean getSeriesBean(String seriesId, int position);
	
	public int getHistoryPlayTime(String seriesId, int position);
	
	public int getAdjustedLevel();
}
