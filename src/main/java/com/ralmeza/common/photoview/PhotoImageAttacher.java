/*
 * Turns touch input on a PhotoImageView into clicks, long presses, drags, pinch zoom, flings and
 * animated zooms. onTouch handles press and release itself, then feeds every event to a scale/drag
 * detector, whose onDrag, onFling and onScale callbacks move or scale the view, and then to a
 * platform GestureDetector for taps. Single taps wait 200 ms so that a double tap can cancel them.
 * A double tap, or a release while the image is out of range, starts an AnimatedZoomRunnable; one
 * zoom and one fling runnable are tracked at a time.
 */
package com.ralmeza.common.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ralmeza.common.photoview.gestures.OnGestureListener;
import com.ralmeza.common.photoview.gestures.VersionedGestureDetector;
import com.ralmeza.common.photoview.scrollerproxy.ScrollerProxy;

public class PhotoImageAttacher implements View.OnTouchListener, OnGestureListener {

    /**单击、双击、长按手势分析*/
    private GestureDetector mGestureDetector;
    /**双击缩放动画执行对象*/
    private AnimatedZoomRunnable zoomRunnable;
    /**惯性滑动执行对象*/
    private FlingRunnable mCurrentFlingRunnable;
    /**是否可以缩放*/
    private boolean zoomable = true;
    /** 单击标识*/
    private static final int TAP_IDLE = 0;
    private static final int TAP_SINGLE = 1;
    private static final int TAP_DOUBLE = 2;
    /**
     * tapHandler fires onClick only if this is still TAP_SINGLE when its 200 ms delay ends;
     * onDoubleTap sets it to TAP_DOUBLE and then back to idle.
     */
    private int tapState = TAP_IDLE;
    /**首次拖动标识（首次拖动按初始偏移计算，连续拖动只能在当前距离偏移计算）*/
    private boolean isFirstDrag = true;
    /** 缩放与拖动手势检测对象 */
    private com.ralmeza.common.photoview.gestures.GestureDetector mScaleDragDetector;
    /**双击的时间，双击后短时间内抬起不做回弹处理*/
    private long lastDoubleTapTime = 0;
    /**
     * Created in init, so it posts to the Looper of the thread that builds the attacher; it is
     * used only to delay tapHandler.
     */
    private Handler handler;
    /**
     * One static instance is shared by every attacher; it turns the elapsed time fraction into
     * eased progress for zoom animations.
     */
    private static final Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
    /**Animate duration time.*/
    private int ZOOM_DURATION = 200;


    private PhotoImageView imageView;

    public PhotoImageAttacher(PhotoImageView imageView) {

        this.imageView = imageView;
        init();
    }

    private void init() {
        handler = new Handler();
        // Replaces any touch listener already set on the view. handler must exist before
        // setTapGesture runs, because the tap callbacks post tapHandler through it.
        imageView.setOnTouchListener(this);
        setTapGesture();
        mScaleDragDetector = VersionedGestureDetector.newInstance(imageView.getContext(), this);

    }

    private PhotoImageView.OnPhotoImageViewTouchListener onPhotoImageViewTouchListener;

    public void setOnPhotoImageViewTouchListener(PhotoImageView.OnPhotoImageViewTouchListener onPhotoImageViewTouchListener) {
        this.onPhotoImageViewTouchListener = onPhotoImageViewTouchListener;
    }

    @SuppressWarnings("deprecation")
    private void setTapGesture() {

        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    /**
                     * 长按触发
                     */
                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (onPhotoImageViewTouchListener != null) {
                            onPhotoImageViewTouchListener.onLongClick();
                        }
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // onTouch ignores this detector's return value, so the detector still
                        // receives the rest of each gesture.
                        return super.onDown(e);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        tapState = TAP_SINGLE;

                        // 延迟触发单击，期间若发生双击则取消
                        handler.removeCallbacks(tapHandler);
                        // Removing first keeps at most one click pending: a tap at 0 ms schedules
                        // the click for 200 ms, and a second tap's onDoubleTap removes it before
                        // it fires.
                        handler.postDelayed(tapHandler, 200L);
                        return true;
                    }
                });

        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // 如果考虑经典的单击事件感兴趣的化，
                // 在onSingleTapUp()方法中可以立即收到响应，
                // 而这里只有在确认没有双击事件发生才能收到响应
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // 双击的第二下Touch down时被触发
                tapState = TAP_DOUBLE;
                handler.removeCallbacks(tapHandler);
                // Recorded so that onTouch skips the out-of-range bounce for 100 ms, letting this
                // zoom animation run instead.
                lastDoubleTapTime = System.currentTimeMillis();

                PhotoImageAttacher.this.stopAnim();
                // Animates from the current display rectangle to the one the view computes for a
                // double tap at the touch point.
                zoomRunnable = new AnimatedZoomRunnable(imageView.getDisplayRectF(), imageView.getDoubleTapRectF(event.getX(), event.getY()));
                imageView.post(zoomRunnable);
                tapState = TAP_IDLE;

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                // 双击事件包含的所有事件中被触发
                return false;
            }

        });

    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Only sets the runnable's flag; a frame already posted still runs, but it returns without
     * changing the view.
     */
    public void stopAnim() {
        if (zoomRunnable != null) {
            zoomRunnable.stopAnim();
        }
    }

    private Runnable tapHandler = new Runnable() {
        @Override
        public void run() {
            if (tapState == TAP_SINGLE && onPhotoImageViewTouchListener != null) {
                onPhotoImageViewTouchListener.onClick();
            }
            tapState = TAP_IDLE;
        };
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Without zoom or a bitmap the event is not consumed, so the view and its parents handle
        // it normally.
        if (zoomable && imageView.hasBitmap()) {

            // getAction() keeps the pointer-index bits, so only single-pointer DOWN, UP and CANCEL
            // match here; secondary pointer events reach only the detectors below.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    ViewParent parent = imageView.getParent();
                    // First, disable the Parent from intercepting the touch
                    // event
                    if (parent != null) {
                        // onDrag gives interception back to the parent when moveByTouch returns
                        // true.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    isFirstDrag = true;
                    // If we're flinging, and the user presses down, cancel
                    // fling
                    stopFlipping();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                // For example, a double tap at time t followed by a release at t + 50 ms skips the
                // bounce, leaving the double-tap zoom running.
                case MotionEvent.ACTION_UP: {

                    // 超出范围时回弹，双击后的短时间内除外
                    if (imageView.isOutRange()
                            && System.currentTimeMillis() - lastDoubleTapTime > 100) {
                        this.stopAnim();
                        zoomRunnable = new AnimatedZoomRunnable(imageView.getDisplayRectF(), imageView.getAdjustedRectF());
                        imageView.post(zoomRunnable);
                    }
                    break;
                }
            }

            if (mScaleDragDetector != null) {
                mScaleDragDetector.onTouchEvent(event);
            }

            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onDrag(float dx, float dy, int pointerCount) {
        // Movement reported during a pinch is ignored, so the image is only scaled and not also
        // dragged.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        // Casting truncates toward zero, so a move under one pixel in an event is dropped, not
        // accumulated: dx 0.7 and dy -0.4 both become 0 and nothing moves.
        int _dx = (int) dx;
        int _dy = (int) dy;


        if (_dx != 0 || _dy != 0) {
            boolean out = imageView.moveByTouch(_dx, _dy, isFirstDrag);
            isFirstDrag = false;
            if (out) {
                ViewParent parent = imageView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        }

    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // An out-of-range image is left to the bounce started on release instead of being flung.
        if (imageView.isOutRange()) {
            return;
        }
        this.stopFlipping();
        mCurrentFlingRunnable = new FlingRunnable(imageView.getContext());
        mCurrentFlingRunnable.fling(imageView.width, imageView.height, (int) velocityX, (int) velocityY);

        imageView.post(mCurrentFlingRunnable);

    }

    protected void stopFlipping() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancelFling();
            mCurrentFlingRunnable = null;
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // 以焦点为中心调整缩放
        imageView.adjustScale(scaleFactor, focusX, focusY);
    }

    /**
     * Each frame moves every edge linearly from startRect to targetRect by the eased progress t;
     * for example, left 0 moving to -100 at t 0.5 gives -50.
     */
    private class AnimatedZoomRunnable implements Runnable {

        private boolean isContunue = true;
        private final long mStartTime;
        private RectF startRect;
        private RectF targetRect;

        /**
         * @param startRect 动画起始显示区域
         * @param targetRect 动画目标显示区域
         */
        public AnimatedZoomRunnable(RectF startRect, RectF targetRect) {
            mStartTime = System.currentTimeMillis();
            this.startRect = startRect;
            this.targetRect = targetRect;
        }

        public void stopAnim() {
            this.isContunue = false;
        }

        @Override
        public void run() {
            // A null rectangle or a stopAnim call ends the animation without changing the view.
            if (startRect == null || targetRect == null || !isContunue) {
                return;
            }
            // Cancels any fling on every frame, so the two animations never move the image
            // together.
            PhotoImageAttacher.this.stopFlipping();
            float t = interpolate();
            RectF rect = new RectF(startRect.left + (targetRect.left - startRect.left) * t, startRect.top + (targetRect.top - startRect.top) * t, startRect.right + (targetRect.right - startRect.right) * t, startRect.bottom + (targetRect.bottom - startRect.bottom) * t);
            imageView.setShowRectF(rect);
            // Reposts about every 16 ms until t reaches 1; the interpolator maps 1 to 1, so the
            // last frame sets exactly targetRect.
            if (t < 1f) {
                Compat.postOnAnimation(imageView, this);

            }
        }

        private float interpolate() {
            // For example, 100 ms elapsed out of 200 gives 0.5, which the accelerate-decelerate
            // curve maps to 0.5; any time past the duration is clamped to 1.
            float t = 1f * (System.currentTimeMillis() - mStartTime) / ZOOM_DURATION;
            t = Math.min(1f, t);
            t = sInterpolator.getInterpolation(t);

            return t;
        }
    }

    private class FlingRunnable implements Runnable {

        private final ScrollerProxy mScroller;
        private int mCurrentX, mCurrentY;

        public FlingRunnable(Context context) {
            mScroller = ScrollerProxy.getScroller(context);
        }

        public void cancelFling() {
            mScroller.forceFinished(true);
        }

        /**
         * Works in scroll coordinates, which are the negated display offset: a 1500-wide rect at
         * left -200 in a 1000-wide view gives startX 200 and a range of 0..500. An axis where the
         * image fits gets min = max = start, and if both axes fit, no fling is started.
         */
        public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            final RectF rect = imageView.getDisplayRectF();
            if (null == rect) {
                return;
            }
            final int startX = Math.round(-rect.left);
            final int minX, maxX;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }

            // 计算Y轴临界点
            final int minY, maxY;
            final int startY = Math.round(-rect.top);
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }

            mCurrentX = startX;
            mCurrentY = startY;

            if (minX != maxX || minY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (mScroller.isFinished() || imageView == null) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                final int newX = mScroller.getCurrX();
                final int newY = mScroller.getCurrY();
                // Scroll position and image offset run in opposite directions, so the move is the
                // old value minus the new one: currX going from 200 to 230 moves the image by -30.
                imageView.moveByTouch(mCurrentX - newX, mCurrentY - newY, false);
                mCurrentX = newX;
                mCurrentY = newY;
                Compat.postOnAnimation(imageView, this);
            }
        }

    }

}
