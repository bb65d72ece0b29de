/*
 * Turns GestureDetector callbacks into VideoEventListener events, passing taps straight through
 * and classing each scroll as horizontal or vertical. The first axis seen is latched in lastAction
 * until resetLastAction, so one drag keeps reporting along that axis even if the finger drifts.
 */
package com.brirenix.hanju.tv_library.media.gestures;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = "VideoGestureListener";
    public static final int NOT_SCROLL = 0;
    public static final int SCROLL_HORIZONTAL = 1;
    public static final int SCROLL_VERTICAL = 2;

    private final VideoEventListener listener;
    /**
     * Never set back to NOT_SCROLL inside onScroll, so whoever drives the detector must call
     * resetLastAction between drags or the old axis carries over.
     */
    private int lastAction = NOT_SCROLL;
    private static final int SWIPE_THRESHOLD = 0;

    public VideoGestureListener(VideoEventListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        listener.onTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Measured from the down event e1 rather than the previous move, so each delta is the
        // total since the drag began.
        float diffY = e2.getY() - e1.getY();
        float diffX = e2.getX() - e1.getX();
        if (Math.abs(diffX) > Math.abs(diffY)) {
            if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                if(lastAction != SCROLL_VERTICAL){
                    lastAction = SCROLL_HORIZONTAL;
                    listener.onHorizontalScroll(e2, diffX);
                } else {
                    listener.onVerticalScroll(e2, diffY);
                }
            }
        } else {
            if (Math.abs(diffY) > SWIPE_THRESHOLD) {
                // Example: a drag first seen at dx 30, dy 5 latches horizontal; a later reading of
                // dx 10, dy 50 lands here and still calls onHorizontalScroll with 10.
                if(lastAction != SCROLL_HORIZONTAL){
                    lastAction = SCROLL_VERTICAL;
                    listener.onVerticalScroll(e2, diffY);
                    if (diffY > 0) {
                        Log.i(TAG, "Slide down");
                    } else {
                        Log.i(TAG, "Slide up");
                    }
                } else {
                    listener.onHorizontalScroll(e2, diffX);
                }
            }
        }
        return false;
    }

    public boolean LastActionIsHorizontalScroll(){
        return lastAction == SCROLL_HORIZONTAL;
    }

    public boolean LastActionIsVerticalScroll(){
        return lastAction == SCROLL_VERTICAL;
    }

    public void resetLastAction(){
        lastAction = NOT_SCROLL;
    }
}
