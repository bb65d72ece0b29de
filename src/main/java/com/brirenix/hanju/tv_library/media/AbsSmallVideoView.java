/*
 * Abstract video view that sits between a player, reached through a VideoViewListener, and
 * controller views supplied by a subclass layout. Touches pass through a GestureDetector into
 * onTap, onDoubleTap and the scroll callbacks, which update temporary progress, volume and
 * brightness values that onTouchEvent commits on release. Controller callbacks are handled here
 * and forwarded to the listener as pause, seek, video-change or series-change requests, while the
 * player drives the view back through the loading, progress, length, title and error setters. The
 * shared mLock flag blocks swipes and double taps while an overlay or loading state is up, and
 * VisibilityHandler hides the main controls after an idle delay. The subclass must assign the
 * controller fields and init must run before touch or surface events arrive, and the context must
 * be an Activity.
 */
package com.brirenix.hanju.tv_library.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirenix.hanju.tv_library.R;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.media.controller.AbsBottomController;
import com.brirenix.hanju.tv_library.media.controller.AbsDownloadController;
import com.brirenix.hanju.tv_library.media.controller.AbsLevelController;
import com.brirenix.hanju.tv_library.media.controller.AbsSelectVideoController;
import com.brirenix.hanju.tv_library.media.controller.AbsSeriesController;
import com.brirenix.hanju.tv_library.media.controller.AbsSettingsController;
import com.brirenix.hanju.tv_library.media.controller.AbsTopController;
import com.brirenix.hanju.tv_library.media.controller.StateController;
import com.brirenix.hanju.tv_library.media.gestures.VideoEventListener;
import com.brirenix.hanju.tv_library.media.gestures.VideoGestureListener;
import com.brirenix.hanju.tv_library.media.listener.BottomCallback;
import com.brirenix.hanju.tv_library.media.listener.LevelCallback;
import com.brirenix.hanju.tv_library.media.listener.SelectCallback;
import com.brirenix.hanju.tv_library.media.listener.SeriesCallback;
import com.brirenix.hanju.tv_library.media.listener.SettingsCallback;
import com.brirenix.hanju.tv_library.media.listener.StateCallback;
import com.brirenix.hanju.tv_library.media.listener.TopCallback;
import com.brirenix.hanju.tv_library.media.listener.VideoViewListener;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

/**
 * 视频播放器：桥接控制器和播放器
 */
public abstract class AbsSmallVideoView extends FrameLayout implements TextureView.SurfaceTextureListener,
        VideoEventListener, BottomCallback, TopCallback, SettingsCallback, StateCallback,
        LevelCallback, SelectCallback, SeriesCallback {
    private static final String TAG = "SmallVideoView";

    /**
     * Divisor applied to the horizontal scroll distance before it becomes a percentage, so a swipe
     * as long as the view width moves progress by 20 percent.
     */
    private static final int SLIDE_FULLSCREEN_FORWARD_AND_REWIND_RATE = 5;
    /**
     * Scale for vertical swipes: a swipe as long as the view width changes the volume by 0.8 of
     * its full range.
     */
    private static final float SLIDE_FULLSCREEN_UP_AND_DOWN_RATE = 0.8f;

    /**
     * Index of the current video in the listener's list; next, previous and select move it, and it
     * is passed to onChangeVideo.
     */
    protected int mCurrentPos;

    /**
     * Video duration in milliseconds, converted from seconds in setVideoLength.
     */
    private int mVideoLength = 0;
    /**
     * Committed playback position as a 0-100 percent; horizontal swipes are measured from this
     * value.
     */
    private int mCurrentProgress = 0;
    /**
     * Percent previewed while a horizontal swipe is in progress; it is copied into
     * mCurrentProgress on release.
     */
    private int mTempProgress = 0;
    /**
     * Committed volume as a fraction 0.0-1.0 of the music stream maximum; mTempVolume holds the
     * live value during a vertical swipe.
     */
    private float mVolumeValue = 0;
    private float mTempVolume = 0;
    /**
     * Committed screen brightness, with mTempBrightness as its copy during a gesture; init reads
     * both from BrightnessHelper.
     */
    private int mBrightnessValue = 0;
    private int mTempBrightness = 0;

    private VideoGestureListener mGestureListener;
    private GestureDetector mGesture;

    /**
     * Starts true and becomes true again when the TextureView reports destruction; destroySurface
     * checks it so teardown does not run on a surface that is already gone.
     */
    private boolean mSurfaceIsDestroyed = true;

    /**
     * Set while an overlay menu or the loading state is shown; it blocks seek and volume swipes
     * and double taps, and makes a single tap toggle only the lock icon.
     */
    protected boolean mLock = false;
    private String mTitle;

    AudioManager mAudioManager;
    /**
     * msg.what of the single delayed message that hides the controls after VISIBLE_DURATION
     * milliseconds.
     */
    private static final int VISIBILITY_HANDLER_MSG_ID = 1;
    private static final int VISIBLE_DURATION = 3000;
    protected VisibilityHandler mHandler;

    protected ExTextureView mTextureView;
    protected AbsBottomController mBottomController;
    protected AbsTopController mTopController;
    protected AbsSettingsController mSettingsController;
    protected AbsLevelController mLevelController;
    protected AbsSeriesController mSeriesController;
    protected StateController mStateController;
    protected AbsSelectVideoController mSelectVideoController;
    protected AbsDownloadController mDownloadController;
    protected ImageView mLockIV;
    protected ImageView mSkipAdHint;
    protected RalmezaWebView mWebView;

    /**
     * Latest SurfaceTexture reported by the TextureView; it is cleared when the surface is
     * destroyed.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * Layout inflated into this view in onFinishInflate; it must contain the views the subclass
     * assigns to the controller fields.
     */
    protected abstract int getLayoutRes();

    /**
     * Runs right after the layout is inflated, so the subclass can bind its fields at this point.
     */
    protected abstract void initVideoView();

    /**
     * Every constructor fetches the AudioManager, so volume handling works whichever constructor
     * the inflater uses.
     */
    public AbsSmallVideoView(Context context) {
        super(context);
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public AbsSmallVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public AbsSmallVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Inflating with this view as root attaches the layout's children to this FrameLayout before
     * initVideoView runs.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        initVideoView();
    }

    /**
     * Needs mTextureView and mAudioManager set, since it registers the surface listener and reads
     * the stream volume; the settings controller is optional.
     */
    protected void init() {
        mHandler = new VisibilityHandler(this);
        mTextureView.setSurfaceTextureListener(this);
        mGestureListener = new VideoGestureListener(this);
        mGesture = new GestureDetector(getContext(), mGestureListener);
        // The cast means the view must be hosted in an Activity, otherwise it throws
        // ClassCastException.
        mBrightnessValue = BrightnessHelper.getScreenBrightness((Activity) getContext());
        mTempBrightness = mBrightnessValue;
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: a stream volume of 6 out of a maximum of 15 gives 0.4.
        mVolumeValue = (float) current * 1.0f / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mTempVolume = mVolumeValue;

        if (mSettingsController != null) {
            mSettingsController.setVolume(mVolumeValue);
            mSettingsController.setBrightness(mBrightnessValue);
        }
    }

    /**
     * Marks the surface as live and hands it to the listener so the player can render into it;
     * without a listener the texture can still be fetched later through getTexture.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceIsDestroyed = false;
        mSurfaceTexture = surface;
        if (listener != null) {
            listener.onSurfaceAvailable(mSurfaceTexture);
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning false tells the TextureView not to release the SurfaceTexture itself, leaving
     * release to whoever holds it.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurfaceIsDestroyed = true;
        mSurfaceTexture = null;
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
        return false;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        this.mSurfaceTexture = surface;
    }

    /**
     * Holds the view through a WeakReference, so a pending delayed message does not keep a
     * detached view alive.
     */
    public static class VisibilityHandler extends Handler {
        WeakReference<AbsSmallVideoView> reference;

        VisibilityHandler(AbsSmallVideoView videoPlayer) {
            reference = new WeakReference<>(videoPlayer);
        }

        /**
         * On the auto-hide message it hides the main controls and the level, series and settings
         * panels; other message ids fall through to the default handling.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VISIBILITY_HANDLER_MSG_ID:
                    AbsSmallVideoView videoPlayer = reference.get();
                    if (videoPlayer != null) {
                        videoPlayer.hideMainViews();
                        if (null != videoPlayer.mLevelController) {
                            videoPlayer.mLevelController.hide();
                        }
                        if (null != videoPlayer.mSeriesController) {
                            videoPlayer.mSeriesController.hide();
                        }
                        if (null != videoPlayer.mSettingsController) {
                            videoPlayer.mSettingsController.hide();
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }

        /**
         * Removing first keeps at most one auto-hide message pending, so each interaction restarts
         * the full 3000 ms countdown.
         */
        public void resetTime() {
            removeMsg();
            postMsg();
        }

        public void postMsg() {
            Message msg = obtainMessage(VISIBILITY_HANDLER_MSG_ID);
            sendMessageDelayed(msg, VISIBLE_DURATION);
        }

        public void removeMsg() {
            removeMessages(VISIBILITY_HANDLER_MSG_ID);
        }
    }

    /**
     * Player-side receiver of all requests from this view; methods that need it do nothing while
     * it is null.
     */
    public VideoViewListener listener = null;

    public void setVideoViewListener(VideoViewListener l) {
        listener = l;
    }

    /**
     * Sets the TextureView size in pixels; its layout params must be FrameLayout params, meaning
     * it is a direct child of a FrameLayout.
     */
    public void ResizeTextureView(int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTextureView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mTextureView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the GestureDetector first, even while locked, so taps still reach
        // onTap and can toggle the lock icon.
        mGesture.onTouchEvent(event);
        if (!mLock) {
            // ACTION_UP ends a gesture: the seek and volume overlays are hidden and whatever the
            // swipe changed is committed.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                mStateController.hideAllGestureView();
                if (mGestureListener.LastActionIsHorizontalScroll()) {
                    // Seeks only when something changed: a swipe from 40 to 50 sends
                    // onSlideEnd(50), while a swipe that ends where it started sends nothing.
                    if (listener != null && mCurrentProgress != mTempProgress) {
                        mCurrentProgress = mTempProgress;
                        mBottomController.setProgress(mTempProgress);
                        listener.onSlideEnd(mTempProgress);
                    }
                } else if (mGestureListener.LastActionIsVerticalScroll()) {
                    // Makes the swiped values the new baseline, so the next vertical swipe starts
                    // from them.
                    mVolumeValue = mTempVolume;
                    mBrightnessValue = mTempBrightness;
                }
                // Clears the recorded scroll direction so the next gesture is classified afresh.
                mGestureListener.resetLastAction();
            }
        }

        // Always consumes the event, so the later events of the gesture keep arriving here.
        return true;
    }

    /**
     * Order matters. The full overlays (settings, download, select) set mLock when opened, so they
     * are closed first and unlocked. Next, in lock mode a tap only toggles the lock icon.
     * Otherwise the small popups are closed, and the tap toggles the main controls only when
     * nothing else is open.
     */
    public void onTap() {
        if (mSettingsController != null && mSettingsController.isShow()) {
            mSettingsController.hide();
            mLock = false;

            showMainViews();
        } else if (mDownloadController != null && mDownloadController.isShow()) {
            mDownloadController.hide();
            mLock = false;

            showMainViews();
        } else if (mSelectVideoController != null && mSelectVideoController.isShow()) {
            mSelectVideoController.hide();
            mLock = false;

            showMainViews();
        } else if (mLock) {
            if (mLockIV.getVisibility() == View.VISIBLE) {
                mLockIV.setVisibility(View.INVISIBLE);
            } else {
                mLockIV.setVisibility(View.VISIBLE);
                mHandler.resetTime();
            }
        } else {
            // Closing a popup restarts the auto-hide timer instead of hiding the controls.
            if (mLevelController != null && mLevelController.isShow()) {
                mLevelController.hide();
                mHandler.resetTime();
                return;
            }
            if (mSeriesController != null && mSeriesController.isShow()) {
                mSeriesController.hide();
                mHandler.resetTime();
                return;
            }

            // 有页面显示时不响应
            if (mStateController.hasPageShown()) {
                return;
            }

            // The bottom bar's visibility stands for the whole control set.
            if (mBottomController.getVisibility() == View.VISIBLE) {
                hideMainViews();
                if (mLevelController != null && mLevelController.isShow()) {
                    mLevelController.hide();
                }
                if (mSeriesController != null && mSeriesController.isShow()) {
                    mSeriesController.hide();
                }
            } else {
                showMainViews();
            }
        }
    }

    public void onHorizontalScroll(MotionEvent e, float distanceX) {
        if (!mLock) {
            if (!mStateController.hasMask()) {
                // 仅横屏时拖动进度
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (listener != null) {
                        listener.onSlideStart(); // 向底层传递呼叫
                    }

                    // 转换为视频进度的百分比
                    float temp = distanceX / SLIDE_FULLSCREEN_FORWARD_AND_REWIND_RATE;
                    // Example: for a width of 1000 px and a distanceX of 500, temp is 100, giving
                    // 10 percent; from mCurrentProgress 40 the preview becomes 50, clamped to
                    // 0-100.
                    int percentrage = (int) (100.0f * temp / (float) getWidth());
                    mTempProgress = mCurrentProgress + percentrage;
                    if (mTempProgress < 0) {
                        mTempProgress = 0;
                    }
                    if (mTempProgress > 100) {
                        mTempProgress = 100;
                    }
                    mBottomController.setProgress(mTempProgress);
                    mStateController.switchState(StateController.SEEK);
                    // Preview time: 50 percent of a 600000 ms video is 300000 ms, shown as
                    // preview/total.
                    int tempTime = mTempProgress * mVideoLength / 100;

                    String time = Util.millisToMediaLength(tempTime)
                            + "/"
                            + Util.millisToMediaLength(mVideoLength);

                    // The sign of distanceX tells the overlay which direction to show.
                    mStateController.setSeekViews(distanceX > 0, time);
                }
            }
        }
    }

    public void onVerticalScroll(MotionEvent e, float distanceY) {
        if (!mLock) {
            // Example: for a width of 1000 and a distanceY of 250, temp is 0.2; from 0.5 the
            // volume becomes 0.3 and shows "30%", and with a stream maximum of 15 the stream is
            // set to 4.
            float temp = SLIDE_FULLSCREEN_UP_AND_DOWN_RATE * distanceY / (float) getWidth();
            mTempVolume = mVolumeValue - temp;
            if (mTempVolume > 1.0f) {
                mTempVolume = 1.0f;
            }
            boolean haveVoice = true;
            // Values near zero count as mute, so the overlay shows the silent state and "0%".
            if (mTempVolume <= 0.000001f) {
                mTempVolume = 0.0f;
                haveVoice = false;
            }
            String voiceStr = String.valueOf((int) (mTempVolume * 100)) + "%";

            mStateController.switchState(StateController.VOLUME);
            mStateController.setVolumeViews(haveVoice, voiceStr);

            // The system volume changes live only when a listener is set; the baseline itself is
            // committed on release in onTouchEvent.
            if (listener != null) {
                if (mSettingsController != null) {
                    mSettingsController.setVolume(mTempVolume);
                }
                int currentVoice = (int) (mTempVolume * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVoice, 0);
            }
        }
    }

    public void onDoubleTap() {
        if (!mLock && listener != null) {
            listener.pausePlayer();
        }
    }

    // 和播放器的通信接口
    public void setLoadingVisibility(int v) {
        // 显示或隐藏加载状态
        if (v == VISIBLE) {
            // Passes -1 as the hint argument, whereas showLoadingAndLockScreen(int) passes the
            // series number from the listener.
            mStateController.setLoadingHintTV(-1);
            mStateController.switchState(StateController.LOADING);
        } else {
            mStateController.switchState(StateController.NO_PAGE);
        }
    }

    public void setLoadingVisibility(int v, boolean buff_or_speed) {
        // The buffering flag is set before the state switch, so the loading page it shows reflects
        // that flag.
        mStateController.setBuffering(buff_or_speed);
        setLoadingVisibility(v);
    }

    /**
     * Clears the loading page and releases the lock set by showLoadingAndLockScreen.
     */
    public void hideLoadingAndUnlockViews() {
        mStateController.switchState(StateController.NO_PAGE);
        mLock = false;
    }

    public void setPaused() {
        // Passes false to both the bottom bar and the center play view; setRestarted passes true
        // to both.
        mBottomController.pause(false);
        mStateController.setCenterPlay(false);
    }

    public void start() {
        if (listener != null) {
            listener.startPlayer();
        }
    }

    public void setRestarted() {
        mBottomController.pause(true);
        mStateController.setCenterPlay(true);
    }


    public void setTitleAndPosition(String title, int position, int sn) {
        this.mTitle = title;
        setTitlePos(position, sn);
    }

    /**
     * The title becomes title + 第 + sn + suffix: sn 3 gives "…第3集", and an sn of 10000 or more
     * uses 期. Nothing is shown while mTitle is empty, but the position still updates.
     */
    public void setTitlePos(int position, int sn) {
        mCurrentPos = position;
        if (!StringUtil.isEmpty(mTitle)) {
            String suffix = "集";
            if (sn >= 10000) {
                suffix = "期";
            }
            String titleStr = mTitle + "第" + sn + suffix;
            mTopController.setTitle(titleStr);
        }
    }

    public void setVideoLength(int sliderTime) {
        // Seconds to milliseconds: 90 becomes 90000.
        mVideoLength = sliderTime * 1000;
        mBottomController.setVideoLength(mVideoLength);
    }

    public void setCurrentVideoProgress(int current, int last) {
        // Checking last == 0 avoids dividing by zero and resets the bar. Otherwise, for example,
        // 30000 of 120000 gives 25 percent, which also becomes the base for the next horizontal
        // swipe.
        if (last == 0) {
            mBottomController.setCurrentProgress(0);
            mBottomController.setProgress(0);
        } else {
            mBottomController.setCurrentProgress(current);
            mCurrentProgress = current * 100 / last;
            mBottomController.setProgress(mCurrentProgress);
        }
    }

    public void setCurrentBuffProgress(int percent) {
        mBottomController.setSecondProgress(percent);
    }

    public void setBottomLLVisibility(int v) {
        mBottomController.setVisibility(v);
        // Showing the bar restarts the auto-hide countdown.
        if (v == VISIBLE) {
            mHandler.resetTime();
        }
    }

    public void setCenterRLVisibility(int v) {
        if (v == VISIBLE) {
            mStateController.switchState(StateController.CENTER_PLAY);
        } else {
            mStateController.hideView(StateController.CENTER_PLAY);
        }
    }

    /**
     * Called when playback ends. It searches forward from the next index, where -1 means no
     * playable video remains, then shows a toast and finishes the Activity; onBottomNext does the
     * same search but leaves the Activity open.
     */
    public void showCompleteView() {
        // 播放下一集或者退出
        if (listener != null) {
            int position = listener.getNextValidVideo(mCurrentPos + 1, true);
            if (position != -1) {
                mCurrentPos = position;
                showLoadingAndLockScreen(mCurrentPos);
                listener.onChangeVideo(mCurrentPos, -1);
            } else {
                Toast.makeText(getContext(), "已经是最后一集", Toast.LENGTH_SHORT).show();
                ((Activity) getContext()).finish();
            }
        }
    }

    public void showErrorView(boolean isBaiDuError) {
        // The flag chooses between the two error strings.
        int errorMsgId = isBaiDuError ? R.string.error_too_many_people : R.string.error_occurs_please_reload;
        mStateController.setErrorHintRes(errorMsgId);
        mStateController.switchState(StateController.ERROR);
    }

    // 与上层通信的调用
    public void onBottomPause() {
        mHandler.resetTime();
        if (listener != null) {
            listener.pausePlayer();
        }
    }

    public void onProgressChanged(int progress, boolean fromUser) {
        // Only user drags react: the percent becomes mCurrentProgress and the slider overlay shows
        // the matching time, for example 25 percent of 120000 ms shows 30000. The seek itself is
        // sent in onStopTrackingTouch.
        if (fromUser) {
            if (listener != null) {
                mCurrentProgress = progress;
                mHandler.resetTime();
                mStateController.switchState(StateController.SLIDER);
                int time = mVideoLength * progress / 100;

                mStateController.setSliderViews(Util.millisToMediaLength(time));
                listener.onSlideStart();
            }
        }
    }

    public void onStartTrackingTouch(int progress) {
        mHandler.resetTime();
        mCurrentProgress = progress;
    }

    /**
     * Hides the slider overlay and sends the final percent; without a listener no seek happens.
     */
    public void onStopTrackingTouch(int progress) {
        mStateController.hideView(StateController.SLIDER);
        if (listener != null) {
            mCurrentProgress = progress;
            listener.onSlideEnd(mCurrentProgress);
        }
    }

    /**
     * Toggles the level popup and assumes mLevelController is set. While the popup is open the
     * auto-hide message is removed so it stays up, and closing it restarts the timer.
     */
    public void onBottomSelectType(int v) {
        if (mLevelController.isShow()) {
            mLevelController.hide();
            mHandler.resetTime();
        } else {
            mLevelController.setCurrentType(v);
            mLevelController.show();
            mHandler.removeMsg();
        }

    }

    /**
     * Opens the episode overlay: it hides the controls, sets mLock (cleared when a tap dismisses
     * the overlay), focuses the current episode and stops auto-hide.
     */
    public void onBottomSelectVideo() {
        hideMainViews();
        mLock = true;
        mSelectVideoController.setFocusItem(mCurrentPos);
        mSelectVideoController.show();
        mHandler.removeMsg();
    }

    public void onBottomNext() {
        // 下一集
        if (listener != null) {
            int position = listener.getNextValidVideo(mCurrentPos + 1, true);
            if (position != -1) {
                mCurrentPos = position;
                showLoadingAndLockScreen(mCurrentPos);
                listener.onChangeVideo(mCurrentPos, -1);
            } else {
                Toast.makeText(getContext(), "已经是最后一集", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onBottomPrev() {
        // 上一集
        if (listener != null) {
            // Passing false makes the search run backward from the previous index; -1 means there
            // is no earlier video.
            int position = listener.getNextValidVideo(mCurrentPos - 1, false);
            if (position != -1) {
                mCurrentPos = position;
                showLoadingAndLockScreen(mCurrentPos);
                listener.onChangeVideo(mCurrentPos, -1);
            } else {
                Toast.makeText(getContext(), "没有上一集了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same pattern as the settings menu: the controls are hidden, the view is locked and auto-hide
     * is stopped until a tap dismisses the overlay.
     */
    public void callDownloadMenu() {
        hideMainViews();
        mLock = true;
        mDownloadController.setCurrentPos(mCurrentPos);
        mDownloadController.show();
        mHandler.removeMsg();
    }

    public void callSettingsMenu() {
        hideMainViews();
        mLock = true;
        mSettingsController.show();
        mHandler.removeMsg();
    }

    /**
     * Toggles the series popup the same way as the level popup and passes it the given sid.
     */
    public void onTopSelectType(String v) {
        if (mSeriesController.isShow()) {
            mSeriesController.hide();
            mHandler.resetTime();
        } else {
            mSeriesController.setSid(v);
            mSeriesController.show();
            mHandler.removeMsg();
        }

    }

    /**
     * A volume set from the settings panel becomes the committed baseline and is applied to the
     * music stream at once.
     */
    public void onVoiceChanged(float nowVoice) {
        mVolumeValue = nowVoice;
        int currentVoice = (int) (mVolumeValue * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVoice, 0);
    }

    /**
     * Updates both the baseline and the in-gesture copy, then applies the value to the Activity
     * through BrightnessHelper.
     */
    public void onBrightnessChanged(int nowBrightness) {
        mBrightnessValue = nowBrightness;
        mTempBrightness = mBrightnessValue;
        BrightnessHelper.setBrightness((Activity) getContext(), mBrightnessValue);
    }

    public void onErrorReload() {
        if (listener != null) {
            listener.onRetry();
        }
    }

    /**
     * Empty hook; subclasses that support levels fill it in.
     */
    public void initLevels(boolean[] supported, int lastLevel) {
        // override
    }

    public void initVideoList(String sid, int[] numbers) {
        mSelectVideoController.setNumberList(sid, numbers);
    }

    public void initVideoSeriesNo(int[] seriesNo) {
        mSelectVideoController.setSeriesNoList(seriesNo);
    }

    public void initDownload(String sid, int count){
        if(mDownloadController != null) {
            mDownloadController.setSid(sid, count);
        }
    }

    public void onLevelSelected(int level) {
        // Choosing the level already shown does nothing. Otherwise the bottom bar shows the new
        // level, the view locks into loading, and the listener is asked to reload the current
        // position at that level.
        if (mBottomController.getType() != level) {
            mBottomController.setType(level);
            showLoadingAndLockScreen();
            if (listener != null) {
                listener.onChangeVideo(mCurrentPos, level);
            }
        }
    }

    public void onSelectVideo(int position) {
        // Closing the overlay leaves mLock set, because showLoadingAndLockScreen keeps the view
        // locked until hideLoadingAndUnlockViews runs.
        mSelectVideoController.hide();
        mCurrentPos = position;
        showLoadingAndLockScreen(mCurrentPos);
        if (listener != null) {
            listener.onChangeVideo(mCurrentPos, -1);
        }
    }

    public void onSeriesSelected(String title, String sid) {
        // A change is requested only when the title differs from the top controller's current
        // type, so picking the current series again reloads nothing.
        if (listener != null && !mTopController.getType().equals(title)) {
            listener.onChangeSeries(sid);
        }
    }

    public void destroySurface() {
        // The flag check prevents tearing down a surface the TextureView has already reported as
        // destroyed.
        if (!mSurfaceIsDestroyed) {
            mTextureView.destroyView();
        }
    }

    public SurfaceTexture getTexture() {
        // Re-reads the texture from the view when the cached one differs, so callers get the
        // current texture even if a surface callback was missed.
        if (mTextureView.getSurfaceTexture() != mSurfaceTexture) {
            mSurfaceTexture = mTextureView.getSurfaceTexture();
        }
        return mSurfaceTexture;
    }

    public void hideAllHintViews() {
        mStateController.hideAllHintsView();
    }

    /**
     * Stays locked until hideLoadingAndUnlockViews runs; taps in this state only toggle the lock
     * icon.
     */
    public void showLoadingAndLockScreen() {
        hideMainViews();
        mLock = true;
        mStateController.setLoadingHintTV(-1);
        mStateController.switchState(StateController.LOADING);
    }

    public void showLoadingAndLockScreen(int pos) {
        hideMainViews();
        mLock = true;
        if (listener != null) {
            // With a listener, the loading hint shows the series number of the target position;
            // otherwise the previous hint stays.
            mStateController.setLoadingHintTV(listener.getSeriesNo(pos));
        }
        mStateController.switchState(StateController.LOADING);
    }

    protected void showMainViews() {
        mTopController.setVisibility(VISIBLE);
        mBottomController.setVisibility(VISIBLE);
        mStateController.switchState(StateController.CENTER_PLAY);
        mLockIV.setVisibility(VISIBLE);
        // Queues the auto-hide, so the controls disappear after 3000 ms without interaction.
        mHandler.postMsg();
    }

    public void hideMainViews() {
        mTopController.setVisibility(INVISIBLE);
        mStateController.switchState(StateController.NO_PAGE);
        mBottomController.setVisibility(INVISIBLE);
        mLockIV.setVisibility(INVISIBLE);
        if (null != mLevelController) {
            mLevelController.hide();
        }
        if (null != mSeriesController) {
            mSeriesController.hide();
        }
        // Cancels any pending auto-hide, since there is nothing left to hide.
        mHandler.removeMsg();
    }

    /**
     * info maps display names to sids. The first key whose value equals sid becomes the top
     * controller's type label, and a null or empty map hides the label.
     */
    public void initSeriesController(Map<String, String> info, String sid) {
        if (null != mSeriesController) {
            mSeriesController.initSeries(info);
        }

        if (info != null && info.size() > 0) {
            for (Map.Entry<String, String> entry : info.entrySet()) {
                if (entry.getValue().toString().equals(sid)) {
                    mTopController.setType(entry.getKey().toString());
                    break;
                }
            }
        } else {
            mTopController.hideType();
        }
    }

    public RalmezaWebView getWebView() {
        return mWebView;
    }

    public void showSkipAdHint(boolean show) {
        if (mSkipAdHint != null) {
            mSkipAdHint.setVisibility(View.GONE);
        }
    }

    public void hideSelectLevelView() {
        mBottomController.hideType();
    }
}
