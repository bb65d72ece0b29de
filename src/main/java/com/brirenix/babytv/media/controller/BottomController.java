/*
 * Builds the player's bottom bar: play/pause, previous, next and select-video buttons, a seek bar
 * and two time labels. Button clicks and seek bar events are passed on to mCallback, and each is
 * dropped while mCallback is null. The player pushes state back through pause, setProgress,
 * setSecondProgress, setCurrentProgress and setVideoLength, which only update views. The view
 * fields stay null until initViews assigns them, so those setters need initViews to have run
 * first.
 */
package com.brirenix.babytv.media.controller;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.hanju.tv_library.media.Util;
import com.brirenix.hanju.tv_library.media.controller.AbsBottomController;

public class BottomController extends AbsBottomController implements View.OnClickListener {
    private SeekBar mSeekBar;
    private TextView mCurrentProgressTV;
    private TextView mVideoLengthTV;
    private ImageView mPauseIV;

    public BottomController(Context context) {
        super(context);
    }

    public BottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.baby_video_bottom_view;
    }

    @Override
    protected void initViews() {
        mPauseIV = ((ImageView) findViewById(R.id.baby_video_layout_start_pause_iv));
        findViewById(R.id.baby_video_layout_start_pause_iv).setOnClickListener(this);
        findViewById(R.id.baby_video_layout_next_iv).setOnClickListener(this);
        findViewById(R.id.baby_video_layout_select_video_rl).setOnClickListener(this);
        findViewById(R.id.baby_video_layout_prev_iv).setOnClickListener(this);

        mSeekBar = ((SeekBar) findViewById(R.id.baby_video_layout_slider));
        mCurrentProgressTV = ((TextView) findViewById(R.id.baby_video_layout_current_progress_tv));
        mVideoLengthTV = ((TextView) findViewById(R.id.baby_video_layout_video_length_tv));

        // setSplitTrack exists only from API 21 on; false draws one unbroken track under the thumb
        // instead of a gap around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSeekBar.setSplitTrack(false);
        }
        // Seek bar events are forwarded unchanged; fromUser tells the callback whether a drag or a
        // setProgress call moved the bar.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mCallback != null) {
                    mCallback.onProgressChanged(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mCallback != null) {
                    // Start and stop of a drag report the bar's progress at that moment, so the
                    // callback gets both the start and end positions of a seek.
                    mCallback.onStartTrackingTouch(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCallback != null) {
                    mCallback.onStopTrackingTouch(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The view id picks the callback method; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.baby_video_layout_select_video_rl:
                if (mCallback != null) {
                    mCallback.onBottomSelectVideo();
                }
                break;
            case R.id.baby_video_layout_start_pause_iv:
                if (mCallback != null) {
                    mCallback.onBottomPause();
                }
                break;
            case R.id.baby_video_layout_next_iv:
                if (mCallback != null) {
                    mCallback.onBottomNext();
                }
                break;
            case R.id.baby_video_layout_prev_iv:
                if (mCallback != null) {
                    mCallback.onBottomPrev();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pause(boolean isPaused) {
        // isPaused true selects video_bottom_pause and false selects video_bottom_play.
        mPauseIV.setImageResource(isPaused ? R.mipmap.video_bottom_pause : R.mipmap.video_bottom_play);
    }

    @Override
    public void setCurrentProgress(int time) {
        // time is in milliseconds and is turned into display text by Util.millisToMediaLength, as
        // setVideoLength does for the total length.
        mCurrentProgressTV.setText(Util.millisToMediaLength(time));

    }

    @Override
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    @Override
    public void setSecondProgress(int percent) {
        // The value goes to setSecondaryProgress as it is, so it uses the same scale as the value
        // given to setProgress.
        mSeekBar.setSecondaryProgress(percent);
    }

    @Override
    public void setVideoLength(int length) {
        mVideoLengthTV.setText(Util.millisToMediaLength(length));
    }
}
