/*
 * Manages the center overlay of the player, showing at most one panel at a time among the loading,
 * error, volume, seek and progress views according to an integer state. switchState hides the
 * panel of the old state and shows the panel of the new one. Each hide helper returns to NO_PAGE
 * only when the current state is in its group. Setters fill the icons and text of the seek,
 * volume, progress and loading panels, and a StateCallback receives the error reload click.
 * Touches are swallowed while an error shows or during a load that is not buffering.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.R;
import com.brirenix.hanju.tv_library.media.listener.StateCallback;

/**
 * 自定义UI控制器之中间
 */
public class StateController extends RelativeLayout {
   /**
    * States are plain ints; only LOADING, ERROR, VOLUME, SEEK and SLIDER map to a panel in
    * setViewByState, and the others change state without toggling any view.
    */
   public static final int NO_PAGE = -1; // 没有ui页面
   public static final int LOADING = 0;
   public static final int ERROR = 1;
   public static final int VOLUME = 2; // 音量
   public static final int BRIGHT = 3; // 亮度
   public static final int SEEK = 4; // 滑动进入快退
   public static final int SLIDER = 5; // 播放进度
   public static final int COMPLETE = 6; // 全部播放完毕
   public static final int CENTER_PLAY = 7; // 中间播放按钮

    private RelativeLayout mSeekRL;
    private TextView mSeekTV;
    private ImageView mSeekIV;

    private LinearLayout mLoadingLL;
    private ImageView mLoadingIV;
    private TextView mLoadingTV;

    private RelativeLayout mSoundRL;
    private TextView mSoundTV;
    private ImageView mSoundIV;

    private TextView mSliderTV;

    private RelativeLayout mErrorRL;
    private TextView mErrorInfoTV;

    private StateCallback mCallback;

    /**
     * Starts at NO_PAGE, so the first switchState has no panel to hide.
     */
    private int mState = NO_PAGE;
    /**
     * Only read in onTouchEvent, where it lets touches through while the loading panel shows
     * during buffering.
     */
    private boolean mIsBuffering = false;

    public StateController(Context context) {
        super(context);
    }

    public StateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the fixed state layout into this view before initViews looks up its children;
        // this path runs only for XML inflation.
        LayoutInflater.from(getContext())
                .inflate(R.layout.video_state_controller, this);
        initViews();
    }

    private void initViews() {
        mSeekRL = (RelativeLayout) findViewById(R.id.small_video_layout_seek_rl);
        mSeekTV = (TextView) findViewById(R.id.small_video_layout_seek_tv);
        mSeekIV = (ImageView) findViewById(R.id.small_video_layout_seek_iv);
        mLoadingLL = (LinearLayout) findViewById(R.id.small_video_layout_loading_rl);
        mLoadingIV = (ImageView) findViewById(R.id.small_video_layout_loading_iv);
        mLoadingTV = (TextView) findViewById(R.id.small_video_layout_loading_hint_tv);
        mSoundRL = (RelativeLayout) findViewById(R.id.small_video_layout_sound_rl);
        mSoundTV = (TextView) findViewById(R.id.small_video_layout_sound_tv);
        mSoundIV = (ImageView) findViewById(R.id.small_video_layout_sound_iv);
        mSliderTV = (TextView) findViewById(R.id.small_video_layout_slider_tv);
        mErrorRL = (RelativeLayout) findViewById(R.id.small_video_layout_error_rl);
        mErrorInfoTV = (TextView) findViewById(R.id.small_video_layout_error_info_tv);

        findViewById(R.id.small_video_layout_replay_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onErrorReload();
                }
            }
        });

        // Closes the screen by finishing the Activity that the view was inflated with.
        findViewById(R.id.small_video_layout_error_back_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

        // Starts the loading icon spinning as soon as the views are bound, whether or not the
        // loading panel is visible.
        RotateAnimation animation = getRotateAnimation();
        mLoadingIV.setAnimation(animation);
        animation.startNow();
    }

    public void setCallback(StateCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Equal states return early. Otherwise the old panel is hidden first, then mState is updated
     * and the new panel is shown; for example, going from LOADING to SEEK hides mLoadingLL and
     * shows mSeekRL.
     */
    public void switchState(int state) {
        if (state != mState) {
            setViewByState(mState, false);
            mState = state;
            setViewByState(mState, true);
        }
    }

    /**
     * True for the loading, complete and error states, which are the same hint states that
     * hideAllHintsView clears.
     */
    public boolean hasPageShown() {
        return mState == LOADING || mState == COMPLETE || mState == ERROR;
    }

    public boolean hasMask() {
        return mState == ERROR;
    }

    public void setSeekViews(boolean isPositive, String progress) {
        // A true isPositive picks the forward icon and false picks the rewind icon; the text is
        // shown exactly as passed in.
        mSeekIV.setImageResource(isPositive ? R.mipmap.play_gesture_forward : R.mipmap.play_gesture_rewind);
        mSeekTV.setText(progress);
    }


    public void setVolumeViews(boolean isPositive, String volumePercent) {
        mSoundIV.setImageResource(isPositive ? R.mipmap.play_gesture_volume : R.mipmap.play_gesture_volume_no);
        mSoundTV.setText(volumePercent);
    }

    public void setCenterPlay(boolean isStart) {

    }

    public void setSliderViews(String progress) {
        mSliderTV.setText(progress);
    }


    /**
     * Clears only if the given state is the one showing, so hiding a stale state does not remove a
     * newer panel.
     */
    public void hideView(int state) {
        if (mState == state) {
            switchState(NO_PAGE);
        }
    }

    public void hideAllGestureView() {
        if (mState == SEEK || mState == VOLUME || mState == BRIGHT) {
            switchState(NO_PAGE);
        }
    }

    public void hideAllHintsView() {
        if (mState == LOADING || mState == ERROR || mState == COMPLETE) {
            switchState(NO_PAGE);
        }
    }

    /**
     * BRIGHT and COMPLETE have no view here, so switching into either of them only hides the
     * previous panel.
     */
    private void setViewByState(int state, boolean isShow) {
        int showState = (isShow ? VISIBLE : INVISIBLE);
        switch (state) {
            case LOADING:
                mLoadingLL.setVisibility(showState);
                break;
            case ERROR:
                mErrorRL.setVisibility(showState);
                break;
            case VOLUME:
                mSoundRL.setVisibility(showState);
                break;
            case BRIGHT:
                break;
            case SEEK:
                mSeekRL.setVisibility(showState);
                break;
            case SLIDER:
                mSliderTV.setVisibility(showState);
                break;
            case COMPLETE:
                break;
            default:
                break;
        }
    }

    /**
     * Rotates one full turn around the view center every 1000 ms at constant speed and repeats
     * forever.
     */
    private RotateAnimation getRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch, so views underneath do not receive it while an error
        // or a non-buffering load is shown.
        if ((mState == LOADING && !mIsBuffering) || mState == ERROR) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setBuffering(boolean isBuffering) {
        mIsBuffering = isBuffering;
    }

    public void setErrorHintRes(int resId) {

    }

    public void setLoadingRes(int resId) {
        mLoadingIV.setImageResource(resId);
    }

    /**
     * A negative index shows the generic loading text. Otherwise the playing_video_no string, the
     * index and the video_unit string are concatenated, so index 3 yields that prefix, then "3",
     * then the unit string.
     */
    public void setLoadingHintTV(int index) {
        String text = index < 0 ? getResources().getString(R.string.loading)
                : getResources().getString(R.string.playing_video_no) + index +getResources().getString(R.string.video_unit);
        mLoadingTV.setText(text);
    }
}
