/*
 * Gives download panels on the RelativeLayout-based controller base two hooks, one for the series
 * id with its count and one for the current position; both are no-ops until a subclass overrides
 * them.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下载控制器
 */
public abstract class AbsDownloadController extends BaseRController {

    public AbsDownloadController(Context context) {
        super(context);
    }

    public AbsDownloadController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDownloadController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setSid(String seriesId, int count){

    }

    public void setCurrentPos(int currentPos) {

    }
}
