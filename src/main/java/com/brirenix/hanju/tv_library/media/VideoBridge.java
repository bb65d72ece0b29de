/*
 * Connects one series episode's source resolution to on-screen playback: the constructor builds a
 * VideoParser, and once the parser reports a URL through onUrlReady, startPlayer prepares the
 * MediaPlayerManager and plays on the view's SurfaceTexture. Playback start and surface creation
 * can happen in either order, so both sides meet under mLockObject and the
 * startImmediatelyAfterSurfaceCreated flag. Player callbacks drive the view's loading, progress,
 * complete and error states, and errors go back to the parser. The parser's retries end in another
 * onUrlReady or in onParseFailed. A 100 ms handler loop refreshes the progress bar while
 * mIsWorkingState holds and no slide is in progress.
 */
package com.brirenix.hanju.tv_library.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.media.data.IVideoHelper;
import com.brirenix.hanju.tv_library.media.data.SeriesBean;
import com.brirenix.hanju.tv_library.media.data.VideoBean;
import com.brirenix.hanju.tv_library.media.listener.MediaPlayerListener;
import com.brirenix.hanju.tv_library.media.listener.VideoViewListener;
import com.brirenix.hanju.tv_library.net.SeriesStatRequest;
import com.ralmeza.common.logger.MyLog;
import com.ralmeza.common.sns.SnsShareUICallbacks;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The Video bridge between the video parser and video player.
 * Once the parser has a url ready, the video is played.
 */
public class VideoBridge implements VideoViewListener, MediaPlayerListener, VideoParser.ParseListener {

	/** Tag of this class */
	private static final String TAG = "VideoBridge";
	/** Video view */
	protected AbsSmallVideoView mVideoView;
	/** Video parser */
	protected VideoParser mParser;
	/** Video player manager */
	MediaPlayerManager mManager;
	/** Bridge listener */
	private BridgeListener mListener;
	/** Surface texture used to play video */
	SurfaceTexture mSurfaceTexture = null;
	/** Is or will be in work state */
	private boolean mIsWorkingState = false;
	/** Start to play immediately after surface created */
	private boolean startImmediatelyAfterSurfaceCreated = false;
	/**
	 * Guards mSurfaceTexture and startImmediatelyAfterSurfaceCreated between startPlayer and
	 * onSurfaceAvailable, so a deferred play request is either run at once or consumed exactly
	 * when the surface arrives.
	 */
	private final Object mLockObject = new Object();
	private Bitmap bitmap;
	/**
	 * True from onSlideStart until onSeekEnd; while set, the progress loop stops rescheduling
	 * itself so it does not overwrite the dragged position.
	 */
	private boolean mSliding = false;
	/**
	 * When true, onComplete restarts the same video instead of showing the complete view.
	 */
	private boolean mAutoReplay = false;
	/**
	 * Set by deletePlayer; afterwards onUrlReady still updates the level views but no longer
	 * starts the player.
	 */
	private boolean mBlockPlayer = false;
	/** Sns share ui callbacks.  */
	private SnsShareUICallbacks mSnsUICallbacks;
	
	/** Handler used to delay execution. */
	Handler mHandler = new Handler();
	/** Thread used to update player view */
	Runnable updateThread = new Runnable() {		
		@Override
		public void run() {
			// Reschedules itself every 100 ms only while working and not sliding; once either
			// fails the loop ends and must be posted again by onPrepared, onRestart or onSeekEnd.
			// Duration is in milliseconds, hence the division for the length in seconds.
			if (!mSliding && mIsWorkingState) {
				int duration = mManager.getDuration();
				mVideoView.setVideoLength(duration / 1000);
				mVideoView.setCurrentVideoProgress(mManager
						.getCurrentPosition(), duration);
				mManager.setTmpPosition(mManager.getCurrentPosition() + 100);
				mHandler.postDelayed(VideoBridge.this.updateThread, 100L);
			}
		}
	};
	
	/**
	 * Set bridge listener
	 */
	public void setBridgeListener(BridgeListener l) {
		mListener = l;
	}

	/**
	 * Bridge listener
	 */
	public interface BridgeListener {
		/**
		 * Called at the start of each startPlayer, before the player is initialised.
		 */
		public void onStartPlay();
	}

	/**
	 * Create a new VideoBridge object
	 * 
	 * @param videoView VideoView The view used to show video
	 * @param helper video helper
	 * @param data series to play
	 */
	public VideoBridge(AbsSmallVideoView videoView, IVideoHelper helper, SeriesBean data) {

		this.mVideoView = videoView;
		// With no series, mParser and mManager stay null and only the error view is shown.
		if(data == null) {
			MyLog.log(TAG, "series is null");
			onParseFailed();
		} else {
			mParser = new VideoParser(data.getSid(),
					data.getPosition(), new WeakReference<>(mVideoView.getWebView()), helper, this);
			if(!mParser.isSourceValid()) {
				MyLog.log(TAG, "play source is null");
				onParseFailed();
			} else {
				mManager = new MediaPlayerManager();
				mVideoView.setVideoViewListener(this);				
				initControllerData(data);	
				// A surface that already exists is taken now; otherwise onSurfaceAvailable
				// supplies it later.
				if (mVideoView.getTexture() != null) {
					mSurfaceTexture = mVideoView.getTexture();
				}
				// Started last, after the listener and controller data are set, because the parser
				// can report readiness right away, for example for a local file.
				mParser.start();
			}
		}
	}
	
	@Override
	public void onUrlReady(final boolean isLocal) {
		// Posted through mHandler so view updates and the player start run on the handler's thread
		// rather than inside the parser callback.
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				if(isLocal) {
					mVideoView.hideSelectLevelView();
				} else {
					// createLevelList may adjust the parser's level, and Java evaluates arguments
					// left to right, so getLevel here already sees the adjusted value.
					mVideoView.initLevels(mParser.createLevelList(), 
							mParser.getLevel());
				}
				if (!mBlockPlayer) {
					startPlayer();
				}
			}
		});		
	}
	
	@Override
	public void onParseFailed() {
		MyLog.log("ddddd", "onParseFailed");
		mHandler.post(new Runnable() {				
			@Override
			public void run() {
				mVideoView.hideAllHintViews();
				mVideoView.hideMainViews();
				// parser is missing when no series was given
				mVideoView.showErrorView(mParser != null && mParser.isFromBaiduYun());			
			}
		});		
	}
	
	public static VideoBridge build(AbsSmallVideoView videoView,
			IVideoHelper helper, SeriesBean data) {
		return new VideoBridge(videoView, helper, data);
	}
	
	/**
	 * Init title, video list, downloads and series of controller bar
	 * 
	 * @param bean series bean
	 */
	protected void initControllerData(SeriesBean bean){
		if(bean != null) {
			mVideoView.setTitleAndPosition(bean.getName(),
					bean.getPosition(), mParser.getHelper().getSeriesNo(bean.getPosition()));
			mVideoView.initVideoList(bean.getSid(), mParser.createVideoList());
			mVideoView.initVideoSeriesNo(mParser.createSeriesNoList());
			mVideoView.initDownload(bean.getSid(), bean.getCount());
			Map<String, String> map = mParser.getHelper().getSeriesType(bean.getSid());
			mVideoView.initSeriesController(map, bean.getSid());
		} else {
			MyLog.log(TAG, "series bean is null");
		}
	}

	/**
	 * Keep player for next use.
	 */
	public void keepMedia() {
		mManager.sleep();
	}

	/**
	 * Restart player and video player.
	 */
	public void restart() {
		MyLog.log(TAG, "restart player");
		mVideoView.setRestarted();
		// Only a player put to sleep by keepMedia is started again; otherwise only the view state
		// changes.
		if(mManager.isSleep()) {	
			startPlayer();				
		} 
	}

	/**
	 * Destroy video view
	 */
	public void destroySurface() {
		// mManager is null when construction failed, and then there is no position to save.
		if(mManager != null) {
			mParser.savePlayHistory(mManager.getCurrentPosition());
			mVideoView.destroySurface();
		}
	}
	
	public void setSnsUICallbacks(SnsShareUICallbacks snsUICallbacks) {
		mSnsUICallbacks = snsUICallbacks;
	}

	@Override
	public void onSurfaceAvailable(SurfaceTexture st) {
		synchronized (mLockObject) {
			mSurfaceTexture = st;
			// Consumes a play request that startPlayer deferred because no surface existed yet.
			if(startImmediatelyAfterSurfaceCreated){
				MyLog.log(TAG, "onSurfaceAvailable play");				
				mIsWorkingState = true;
				mManager.play(mSurfaceTexture);
				
				startImmediatelyAfterSurfaceCreated = false;
			}
		}
	}

	@Override
	public void onSurfaceDestroyed() {
		mSurfaceTexture = null;
		// History and hint views are only touched when playback had been started.
		if(mIsWorkingState){
			mManager.destroy();
			mParser.savePlayHistory(mManager.getCurrentPosition());
			mVideoView.hideAllHintViews();
		} 
	}	

	@Override
	public void startPlayer() {
		synchronized (mLockObject) {
			if (mListener != null) {
				mListener.onStartPlay();
			}
			mManager.setListener(this);						
			mManager.init();
			/** Video bean of the current level */
			VideoBean item = mParser.getSourceLevel();	
			/** Youku sources do not use the player's own progress */
			mManager.usePlayerProgress(mParser.isFromYouku() ? false : true);
			/** Initialize Media Player */
			if(item != null && (!StringUtil.isEmpty(item.getPlayUrl()) || item.isBaiduYun())){
				mManager.prepare(item);
			} else {
				onError("");
				MyLog.log(TAG, "play item or its playUrl is null !");		
				return;
			}
			
			MyLog.log(TAG, "restart player mSurfaceTexture = " + mSurfaceTexture);
			// Without a surface the play is deferred to onSurfaceAvailable; mIsWorkingState is set
			// only when play is really called.
			if(mSurfaceTexture == null) {
				startImmediatelyAfterSurfaceCreated = true;
			} else {			
				mIsWorkingState = true;
				mManager.play(mSurfaceTexture);
				startImmediatelyAfterSurfaceCreated = false;
			}
		}
	}

	@Override
	public void pausePlayer() {
		if (mIsWorkingState) {
			mManager.pause();
		}
	}

	@Override
	public void onSlideStart() {
		mSliding = true;
		mVideoView.setBottomLLVisibility(View.VISIBLE);
		mVideoView.setCenterRLVisibility(View.INVISIBLE);
	}

	@Override
	public void onSlideEnd(int percent) {
		// mSliding stays true until onSeekEnd so the progress loop does not run during the seek.
		mVideoView.setCenterRLVisibility(View.VISIBLE);
		mVideoView.setLoadingVisibility(View.VISIBLE, true);
		mManager.seekToPosition(percent);
	}

	@Override
	public void onVolumeChanged(float volume) {
		mManager.setVolume(volume);
	}

	@Override
	public void onFullScreen() {
	}

	@Override
	public void onFensterScreen() {
		// Puts the player to sleep and drops the surface, so a later restart defers play until a
		// new surface arrives.
		keepMedia();
		mSurfaceTexture = null;
	}	

	@Override
	public void onRetry() {
		mVideoView.hideAllHintViews();
		mVideoView.setLoadingVisibility(View.VISIBLE);
		// Retry goes through the parser, which reloads the play list, clears its retry counters
		// and resolves the source again before onUrlReady restarts playback.
		mParser.restart();
	}
	
	@Override
	public void onReplay() {
		mVideoView.hideAllHintViews();
		mManager.restart();
	}

	@Override
	public void onShare() {
	}

	@Override
	public int getNextValidVideo(int pos, boolean isForeward) {
		// Positions past the end of the list give -1 without asking the helper.
		return pos >= mParser.getVideoListSize() ? -1 :
			mParser.getHelper().getNextValidVideo(mParser.getSid(), pos, isForeward);
	}

	/**
	 * Destroy the current player and load the current video again.
	 */
	public void awakeAfterOnStop() {
		// hide main and hint views
		mVideoView.hideMainViews();
		mVideoView.hideAllHintViews();
		mVideoView.setLoadingVisibility(View.VISIBLE);
		// stop timer task
		mHandler.removeCallbacks(updateThread);
		// destroy player
		mManager.destroy();
		// change video
		mParser.changeVideo(mParser.getPosition());
	}

	@Override
	public void onChangeVideo(int pos, int level) {
		// Past the last episode a short toast is shown and the hosting activity is finished, so
		// the view's context must be an Activity.
		if(pos >= mParser.getVideoListSize()) {
			Toast.makeText(mVideoView.getContext(), "已经是最后一集", Toast.LENGTH_SHORT).show();
			((Activity)mVideoView.getContext()).finish();
		} else {
			// A level other than -1 means a quality switch on the same episode; -1 means a switch
			// to episode pos, allowed only when the helper finds a series number for it.
			if(level != -1) {
				saveHistoryAndStop();
				mParser.changeLevel(level);
			} else {	
				int seriesNo = mParser.getHelper().getSeriesNo(pos);
				if ( seriesNo != -1) {
					saveHistoryAndStop();
					mParser.changeVideo(pos);
					mVideoView.setTitlePos(pos, seriesNo);
				} else {
					// An unknown series number is treated as a playback error and enters the
					// parser's retry path.
					onError("");
				}
			}
		}
	}

	@Override
	public void onChangeSeries(String sid) {
		
	}

	@Override
	public int getSeriesNo(int pos) {
		return mParser.getHelper().getSeriesNo(pos);
	}

	/**
	 * Saves history first, while the player still reports its position, then stops the progress
	 * loop and destroys the player.
	 */
	protected void saveHistoryAndStop() {
		// save play history
		mParser.savePlayHistory(mManager.getCurrentPosition());
		// stop timer task
		mHandler.removeCallbacks(updateThread);
		// destroy player
		mManager.destroy();
	}

	@Override
	public void onDetach() {
		mIsWorkingState = false;				
	}

	@Override
	public void onPrepared() {	
		mVideoView.hideLoadingAndUnlockViews();
		// timer task
		mHandler.postDelayed(updateThread, 100);
	}

	@Override
	public void onStart() {
		// A result of -1 means no saved time, so the skip-ad hint is considered instead of
		// seeking. The counter caps the hint at three showings: stored values 0, 1 and 2 show it
		// and raise the count, 3 and above do not.
		int position = mParser.getHelper().getHistoryPlayTime(mParser.getSid(), mParser.getPosition());
		if (position != -1) {
			mManager.seekToTime(position);
		} else {
			int val = AppPref.getInt("skip_ad_hint_show_count", 0);
			if (val < 3) {
				mVideoView.showSkipAdHint(true);
				val += 1;
				AppPref.setInt("skip_ad_hint_show_count", val);
			}
		}
		// hide loading
		mVideoView.setLoadingVisibility(View.INVISIBLE);
		//统计情况
		SeriesStatRequest.request(mParser.getSid(), 
				mParser.getHelper().getPlayItemPid(mParser.getPosition()),
				mParser.getHelper().getSourceSrc(mParser.getPosition()), 
				mParser.getLevel(), 1, "");
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		if (width > 0 && height > 0) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
			MyLog.log(TAG, "lp : width " + lp.width + ", height" + lp.height);
			// Fits the video inside the layout, keeping its aspect ratio, by comparing cross
			// products instead of dividing. Example: layout 1920x1080, video 640x480:
			// 1080*640=691200 is less than 1920*480=921600, so the height stays 1080 and the width
			// becomes 1080*640/480=1440.
			if (lp.height * width < lp.width * height) {
				int w = lp.height * width / height;
				int h = lp.height;
				mVideoView.ResizeTextureView(w, h);
			} else {
				int w = lp.width;
				int h = lp.width * height / width;
				mVideoView.ResizeTextureView(w, h);
			}
		} else {
			MyLog.log(TAG, "invalid value : width " + width + ", height" + height);
		}
	}

	@Override
	public void onPause() {
		// Stops the progress loop while paused; onRestart posts it again.
		mVideoView.setPaused();
		mHandler.removeCallbacks(updateThread);
	}
	
	@Override
	public void onRestart() {
		mVideoView.setRestarted();
		mHandler.postDelayed(updateThread, 100);
	}

	@Override
	public void onBufferUpdated(int extra) {
		mVideoView.setCurrentBuffProgress(extra);
	}

	@Override
	public void onPrepareStart() {
		mVideoView.hideAllHintViews();
		mVideoView.setLoadingVisibility(View.VISIBLE);
	}

	@Override
	public void onSeekEnd() {
		mVideoView.setLoadingVisibility(View.INVISIBLE, false);
		mVideoView.setCenterRLVisibility(View.VISIBLE);
		mSliding = false;
		// After a seek the loop resumes only while playing; a paused player just gets one progress
		// update.
		if(mManager.isPlaying()) {
			mHandler.postDelayed(updateThread, 100);
		} else {
			int duration = mManager.getDuration();
			mVideoView.setCurrentVideoProgress(mManager.getCurrentPosition(), duration);
		}
	}

	@Override
	public void onError(String errno) {
		// Player errors feed the parser's retry ladder, which ends in onUrlReady or onParseFailed.
		mParser.handleError(errno);		
	}

	@Override
	public void onComplete() {
		if(mAutoReplay) {
			mManager.restart();
		} else {
			mVideoView.hideAllHintViews();
			mVideoView.hideMainViews();
			mVideoView.showCompleteView();
		}
	}

	@Override
	public void onUrlInvalid() {
		MyLog.log(TAG, "url invalid");
		// Stops the progress loop and the player before asking the parser for another source.
		mHandler.removeCallbacks(updateThread);
		mManager.destroy();
		mParser.handleError("");
	}
	
	public void deletePlayer() {
		if(mManager != null) {
			// Blocks later player starts from onUrlReady and detaches both listeners so no further
			// view or player callbacks reach this bridge.
			mBlockPlayer = true;
			mVideoView.setVideoViewListener(null);
			mManager.setListener(null);
			mManager.deletePlayer();
		}
	}

	public void setAutoReplay(boolean autoReplay) {
		mAutoReplay = autoReplay;
	}

	public boolean getIsLocal() {
		return mParser.hasLocalFile();
	}

	/**
	 * Stops playback after saving history and returns the parser's current episode position.
	 */
	public int destroyMediaPlayer() {
		saveHistoryAndStop();
		return mParser.getPosition();
	}

	public boolean isInWorkState() {
		return mIsWorkingState;
	}
}
