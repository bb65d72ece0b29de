/*
 * Base for the top bar on the LinearLayout controller base. It stores a TopCallback for subclasses
 * and offers title and type hooks, with getType returning a fixed default until a subclass
 * overrides it.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.hanju.tv_library.media.listener.TopCallback;

/**
 * 控制器的顶部栏接口
 */
public abstract class AbsTopController extends BaseLController {
    protected TopCallback mCallback;

    public AbsTopController(Context context) {
        super(context);
    }

    public AbsTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(TopCallback callback) {
        this.mCallback = callback;
    }

    public void setTitle(String title) {

    }

    public void setType(String type) {

    }

    public String getType() {
        return "";
    }

    /**
     * Default no-op; unlike the bottom controller, the type here is handled as a String rather
     * than an int.
     */
    public void hideType() {
    }

}
