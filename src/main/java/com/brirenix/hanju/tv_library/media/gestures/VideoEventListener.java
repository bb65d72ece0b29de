/*
 * Receives the events VideoGestureListener turns touch input into: drags along one axis, single
 * taps and double taps.
 */
package com.brirenix.hanju.tv_library.media.gestures;

import android.view.MotionEvent;

public interface VideoEventListener {
    /**
     * 当用户在屏幕上滑动时发生。
     * @param delta 当前位置相对滑动起点的距离。
     */
    void onHorizontalScroll(MotionEvent e, float delta);
    /**
     * Same as the horizontal case, with delta measured along Y.
     */
    void onVerticalScroll(MotionEvent e, float delta);

    /**
     * 当用户轻击一个地方时发生。这个事件表明用户刚好在屏幕上完成一次没有任何操作的前后动作。
     */
    void onTap();


    /**
     * 当用户双击时发生。
     */
    void onDoubleTap();

}
