/*
 * Pager that turns taps into page advances and, on the last page, hands control to a
 * LastPageCallback. ACTION_DOWN records whether the last page is showing and where the touch
 * began, ACTION_MOVE clears rightSlide on any rightward step, and ACTION_UP or ACTION_CANCEL
 * decides the outcome; every event still reaches the ViewPager's own handling.
 */
package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SplashViewPager extends ViewPager {
    int startX;
    int startY;

    /**
     * Hold the previous event's position, so each move is compared with the step before it rather
     * than with the start.
     */
    int oldX;
    int oldY;

    public void setLastPageCallback(LastPageCallback lastPageCallback) {
        this.lastPageCallback = lastPageCallback;
    }
    private LastPageCallback lastPageCallback;

    // 标志着是否最后一页了

    boolean isLast = false;
    boolean rightSlide = true;

    public SplashViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // If the ViewPager's own interception throws, the exception is swallowed and the event is
        // intercepted, since result keeps its initial true.
        boolean result = true;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int mx = (int) event.getX();
        int my = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An adapter must be set before touches arrive; with 4 pages, isLast is true only
                // while item 3 is current.
                isLast =  (getCurrentItem() == this.getAdapter().getCount() - 1);
                rightSlide = true;
                startX = mx;
                startY = my;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that ends exactly where it began counts as a tap, even if it moved in
                // between.
                if(startX == mx && startY == my){
                    if (isLast) {
                        if(lastPageCallback != null){
                            lastPageCallback.startAct();
                        }
                    }else{
                        // 滑动到下一页。
                        this.arrowScroll(View.FOCUS_FORWARD);
                    }
                    break;
                }else if(isLast && rightSlide){
                    if(lastPageCallback != null){
                        lastPageCallback.startAct();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mx > oldX) { // 右滑
                    rightSlide = false;
                }
                break;
            default:
                break;

        }
        oldX = mx;
        oldY = my;
        return super.onTouchEvent(event);
    }

    public interface LastPageCallback {
        void startAct();
    }
}
