/*
 * Concrete small video view that supplies its layout resource and binds each child view of that
 * layout to the fields the base class works with. initVideoView sets this view as callback for the
 * top, bottom, state, series and select-video controllers. It starts the state controller in its
 * loading state, hides the series and select panels, and attaches a toggle to the lock button.
 * hideSelectLevelView delegates to the top controller.
 */
package com.brirenix.babytv.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.media.controller.BottomController;
import com.brirenix.babytv.media.controller.SelectVideoController;
import com.brirenix.babytv.media.controller.SeriesController;
import com.brirenix.babytv.media.controller.TopController;
import com.brirenix.hanju.tv_library.media.AbsSmallVideoView;
import com.brirenix.hanju.tv_library.media.ExTextureView;
import com.brirenix.hanju.tv_library.media.controller.StateController;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;

/**
 * <pre>
 * desc   : 播放VideoView-Baby视频界面
 * </pre>
 */
public class BabyVideoView extends AbsSmallVideoView {

    public BabyVideoView(Context context) {
        super(context);
    }

    public BabyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BabyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.baby_video_view_layout;
    }

    @Override
    protected void initVideoView() {
        mTextureView = (ExTextureView) findViewById(R.id.baby_video_layout_texture_view);
        mTopController = (TopController) findViewById(R.id.baby_video_top_controller);
        mTopController.setCallback(this);
        mBottomController = (BottomController) findViewById(R.id.baby_video_bottom_controller);
        mBottomController.setCallback(this);
        mStateController = (StateController) findViewById(R.id.baby_video_state_controller);
        mStateController.setLoadingRes(R.mipmap.circle_buffering);
        // The buffering image is set first, so it is already in place when the LOADING state is
        // entered.
        mStateController.switchState(StateController.LOADING);
        mStateController.setCallback(this);
        mSeriesController = (SeriesController) findViewById(R.id.baby_video_type_controller);
        mSeriesController.setCallback(this);
        ((SeriesController) mSeriesController).setSeriesCallback(this);
        mSeriesController.hide();
        mSelectVideoController = (SelectVideoController) findViewById(R.id.baby_video_select_controller);
        mSelectVideoController.setCallback(this);
        mSelectVideoController.hide();
        mWebView = (RalmezaWebView) findViewById(R.id.baby_video_layout_web_view);
        mLockIV = (ImageView) findViewById(R.id.baby_video_lock_iv);
        mLockIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips mLock and swaps the icon; locking hides the main views and
                // unlocking shows them again.
                mLock = !mLock;
                mLockIV.setImageResource(mLock ? R.mipmap.video_lock : R.mipmap.video_unlock);
                if (mLock) {
                    hideMainViews();
                } else {
                    showMainViews();
                }
                // The lock icon is forced visible after either branch, so it stays tappable
                // whatever hideMainViews or showMainViews did to it.
                mLockIV.setVisibility(VISIBLE);
                // Called on every tap, for locking and unlocking alike.
                mHandler.resetTime();
            }
        });
        // Runs last, so init() sees every field assigned and every callback attached.
        init();
    }

    @Override
    public void hideSelectLevelView() {
        mTopController.hideType();
    }
}
