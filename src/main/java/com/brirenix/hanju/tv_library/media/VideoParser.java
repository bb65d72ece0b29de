/*
 * Resolves which playable source to use for one episode position and quality level of a series,
 * and reports the result through ParseListener. start picks a local file, a Baidu Yun item, or a
 * web-view VideoSourceLoader request whose result comes back through onVideoSourceLoaded or
 * onLoadError. handleError counts failures and either retries, by reloading the helper's play list
 * or updating the item, or gives up with onParseFailed. changeVideo, changeLevel and restart reset
 * those counters before starting again. The IVideoHelper holds the play items and history; this
 * class mostly forwards position and level to it.
 */
package com.brirenix.hanju.tv_library.media;

import android.util.Log;

import com.brirenix.hanju.tv_library.common.UmengStatString;
import com.brirenix.hanju.tv_library.media.data.IVideoHelper;
import com.brirenix.hanju.tv_library.media.data.SeriesBean;
import com.brirenix.hanju.tv_library.media.data.VideoBean;
import com.brirenix.hanju.tv_library.net.SeriesStatRequest;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.tv_library.webview.VideoSourceLoader;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.logger.MyLog;
import com.ralmeza.common.stat.StatEventUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoParser implements VideoSourceLoader.LoaderCallback{		
    private static final String TAG = "VideoParser";	
    private String mSid;
	private int mPosition;
	public static final int WEB_VIEW_FIRST = 0;
	public static final int PLAY_URL_FIRST = 1;
	private int mMode = WEB_VIEW_FIRST;
	private boolean mHasRequestWebUrl = false;
	/**
	 * Number of refresh retries allowed after the first error before onParseFailed; counted in
	 * mRefreshCount.
	 */
	private static final int MAX_REFRESH_COUNT = 2;
	private int mRefreshCount = 0;
	/**
	 * Set on the first error in WEB_VIEW_FIRST mode, when the play list is reloaded and the URL is
	 * tried once more.
	 */
	private boolean mHasTestPlayUrl = false;

	private int mSource;
	private int mLevel;
	private ParseListener mListener;
	WeakReference<RalmezaWebView> mWebRef;
	IVideoHelper mHelper;
	
	public interface ParseListener {
		public void onUrlReady(boolean isLocal);
		public void onParseFailed();
	}
	
	public VideoParser(String sid, int position, 
			WeakReference<RalmezaWebView> webRef, IVideoHelper helper,
			ParseListener listener) {		
		this.mSid = sid;
		this.mPosition = position;
		this.mWebRef = webRef;
		mListener = listener;
		mHelper = helper;
		// The default level is fixed and the update callback registered before the play list is
		// initialised, so the helper's results go to onUrlReady or handleError.
		mLevel = mHelper.getDefaultLevel(sid);
		mHelper.setUpdateCallback(new IVideoHelper.updateCallback() {		
			@Override
			public void onSuccess() {
				callUrlReady(false);
			}
			
			@Override
			public void onError() {
				handleError("");
			}
		});
		mHelper.initPlayItemList(sid);
	}
	
	public void setSid(String sid){
		this.mSid = sid;
	}
	
	public boolean isSourceValid() {
		return mHelper.isPlayItemValid(mPosition);
	}
	
	public String getSid() {
		return mSid;
	}
	
	public int getPosition() {
		return mPosition;
	}
	
	public int getLevel() {
		return mLevel;
	}
	
	public int getVideoListSize() {
		return mHelper.getPlayItemListSize();
	}
	
	public VideoBean getSourceLevel() {		
		return mHelper.getVideoBean(mPosition, mLevel);
	}

	/**
	 * A local file wins over every remote source, and Baidu Yun items skip the web request; both
	 * report readiness synchronously, so the listener can be called before start returns.
	 */
	public void start() {
				if(hasLocalFile()) {
					callUrlReady(true);
				} else if(isFromBaiduYun()) {
					callUrlReady(false);
				} else {
					if(mMode == WEB_VIEW_FIRST) {
						requestWebViewUrl();
					} else if (mMode == PLAY_URL_FIRST) {
						callUrlReady(false);
					}
				}
	}

	public void restart() {
		// The series number is read before the list is reloaded and mapped back to a position
		// afterwards, so the same episode is resumed even if its index changes.
		int seriesNo = mHelper.getSeriesNo(mPosition);
		MyLog.log(TAG, "seriesNo = " + seriesNo + ", position = " + mPosition);
		mHelper.initPlayItemList(mSid);
		mPosition = mHelper.getPositionBySeriesNo(seriesNo);
		clearFlags();
		start();
	}
	
	public void handleError(final String errno) {
				if (mMode == WEB_VIEW_FIRST) {
					if (mHasTestPlayUrl) {
						// Example: the first error only reloads the list and retries. On the
						// second, a non-Baidu source recurses with the count going 0, 1, 2 and
						// fails within that same call, while a valid Baidu Yun source updates its
						// item, so it gets two such refreshes and the fourth error fails.
						if (mRefreshCount >= MAX_REFRESH_COUNT) {
							callParseFailed();
						} else {
							mRefreshCount += 1;
							if (isSourceValid() && isFromBaiduYun()) {
								updateVideoItemAndPlay();
							} else {
								handleError(errno);
							}
						}
					} else {
						mHasTestPlayUrl = true;
						// update data
						mHelper.initPlayItemList(mSid);
						// just callback , not check playUrl is null or effect.
						callUrlReady(false);

						//统计
						SeriesStatRequest.request(getSid(), 
								getHelper().getPlayItemPid(mPosition),
								getHelper().getSourceSrc(mPosition), 
								getLevel(), 0, errno);
					}
				} else if (mMode == PLAY_URL_FIRST) {
					if (mHasRequestWebUrl) {
						if (mRefreshCount >= MAX_REFRESH_COUNT) {
							callParseFailed();
						} else {
							mRefreshCount += 1;
							updateVideoItemAndPlay();
						}
					} else {
						mHasRequestWebUrl = true;
						requestWebViewUrl();
					}
				}
	}

	public void changeVideo(final int position) {
		// Clearing the flags first gives the new episode the full retry budget.
		clearFlags();
		mPosition = position;
		start();
	}
	
	public void changeLevel(final int level) {
		clearFlags();
		mLevel = level;
		start();
	}

	private void clearFlags() {
		mHasRequestWebUrl = false;
		mRefreshCount = 0;
		mHasTestPlayUrl = false;
	}
	
	private void requestWebViewUrl() {
		Log.d("zxf", "new VideoSourceLoader level = " + mLevel);
		new VideoSourceLoader().loadVideoSource(mWebRef, 
				mHelper.getSourcePage(mPosition), 
				mHelper.getPlayItemPid(mPosition),
				mHelper.getSourceVid(mPosition), 
				mLevel,
				mHelper.getSourceSrc(mPosition),
				this);
	}
	
	@Override
	public void onVideoSourceLoaded(List<VideoBean> levelVideosList) {
		// Marked as requested on success and failure alike, so handleError will not issue a second
		// web request for this item.
		mHasRequestWebUrl = true;
		MyLog.log(TAG, "onVideoSourceLoaded");
		// The loaded level list is stored on the helper for this position before the bridge reads
		// it through getSourceLevel and createLevelList.
		mHelper.setLevels(mPosition, levelVideosList);
		callUrlReady(false);
	}
	
	@Override
	public void onLoadError() {
		MyLog.log(TAG, "onLoadError");
		mHasRequestWebUrl = true;
		handleError("");
	}
	
	public int[] createVideoList() {
		return mHelper.createVideoList();
	}
	
	public int[] createSeriesNoList() {
		return mHelper.createSeriesNoList();
	}
	
	public boolean[] createLevelList() {
		// The helper may change the requested level; mLevel takes the adjusted value so later
		// getSourceLevel and hasLocalFile calls use it.
		boolean[] ret = mHelper.createLevelList(mPosition, mLevel);
		mLevel = mHelper.getAdjustedLevel();
		return ret;
	}
	
	public boolean hasLocalFile() {
		return mHelper.hasLocalFile(mPosition, mLevel);
	}
	
	public boolean isFromBaiduYun() {
		return mHelper.isFromBaiduYun(mPosition);
	}
	
	public boolean isFromYouku() {
		return mHelper.isFromYouku(mPosition);
	}
	
	private void updateVideoItemAndPlay() {
		mHelper.updateVideoItem(mPosition);
	}
	
	public void savePlayHistory(int time) {
		mHelper.savePlayHistory(mPosition, time);
	}
	
	private void callUrlReady(final boolean isLocal) {
		if (mListener != null) {
			mListener.onUrlReady(isLocal);
		}
	}
	
	private void callParseFailed() {
		Log.d("zxf",
				"callParseFailed isBaiduYun:" + isFromBaiduYun());
		// Baidu Yun failures are left out of the play-failed count; the listener is told either
		// way.
		if (!isFromBaiduYun()) {
			StatEventUtil.onCountEvent(GlobalConfig.getInstance()
					.getApplicationContext(), UmengStatString.PlayFailedCount);
		}
		if (mListener != null) {
			mListener.onParseFailed();
		}		
	}

	public IVideoHelper getHelper() {
		return mHelper;
	}

	public SeriesBean getSeriesBean(String sid) {
		return mHelper.getSeriesBean(sid, mPosition);
	}

}
