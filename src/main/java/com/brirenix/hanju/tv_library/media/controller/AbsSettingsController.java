/*
 * Base for the right-side settings panel on the RelativeLayout controller base. It holds a
 * SettingsCallback for subclasses and offers volume and brightness hooks that do nothing unless
 * they are overridden.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.hanju.tv_library.media.listener.SettingsCallback;

/**
 * APP右边控制器接口
 */
public abstract class AbsSettingsController extends BaseRController {
    protected SettingsCallback mCallback;

    public AbsSettingsController(Context context) {
        super(context);
    }

    public AbsSettingsController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSettingsController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SettingsCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Volume arrives as a float and brightness as an int, and the defaults ignore both.
     */
    public void setVolume(float volume) {

    }

    public void setBrightness(int brightness) {

    }

}
