/*
 * Base for the video level panel on the LinearLayout controller base. It holds a LevelCallback
 * that a subclass can use to report choices, and its level and type setters have default bodies
 * that do nothing.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.hanju.tv_library.media.listener.LevelCallback;

/**
 * APP的清晰度控制的接口
 */
public abstract class AbsLevelController extends BaseLController {
    /**
     * Null until setCallback is called; it is protected so a subclass can call it directly.
     */
    protected LevelCallback mCallback;

    public AbsLevelController(Context context) {
        super(context);
    }

    public AbsLevelController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsLevelController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(LevelCallback callback) {
        this.mCallback = callback;
    }

    public void setVideoLevel(int level, boolean isFirstSet) {

    }

    public void setCurrentType(int index) {
    }
}
