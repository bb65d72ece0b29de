/*
 * Small helpers for touch and animation code: a fixed-delay frame scheduler and extraction of the
 * pointer index from a MotionEvent action.
 */
package com.ralmeza.common.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Provide compatible methods for some API
 */
public class Compat {

    /**
     * We assume 60 frames per second
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    /**
     * 代替View#postOnAnimation()兼容性的方案
     * @param view
     * @param runnable
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        // 1000 / 60 is integer division, so each frame is posted 16 ms later rather than being
        // tied to the display frame.
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }

    /**
     * 从action中取出触点索引
     *
     * @param action
     */
    public static int getPointerIndex(int action) {
        return getPointerIndexEclair(action);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int getPointerIndexEclair(int action) {
        // Masks the pointer bits and shifts them down; for example, action 0x0105
        // (ACTION_POINTER_DOWN for pointer 1) gives 1.
        return (action & MotionEvent.ACTION_POINTER_ID_MASK)
                >> MotionEvent.ACTION_POINTER_ID_SHIFT;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getPointerIndexHoneyComb(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

}
