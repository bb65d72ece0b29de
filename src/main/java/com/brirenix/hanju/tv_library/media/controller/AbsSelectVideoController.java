/*
 * Base for the episode selection panel on the RelativeLayout controller base. It holds a
 * SelectCallback and the current series id for subclasses, and its list and focus hooks default to
 * no-ops.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.hanju.tv_library.media.listener.SelectCallback;

/**
 * APP选集的接口
 */
public abstract class AbsSelectVideoController extends BaseRController {
   protected SelectCallback mCallback;
   protected String mSid;

    public AbsSelectVideoController(Context context) {
        super(context);
    }

    public AbsSelectVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSelectVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SelectCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Stores the series id before delegating, so an override of the one-argument setNumberList
     * already sees the new mSid when it runs.
     */
    public void setNumberList(String sid, int[] numberList) {
        mSid = sid;
        setNumberList(numberList);
    }

    public void setNumberList(int[] numberList) {
    }

    public void setSeriesNoList(int[] list) {
    }


    public void setFocusItem(int position) {

    }

}
