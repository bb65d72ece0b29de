/*
 * Base for the series panel on the LinearLayout controller base. It keeps a SeriesCallback for
 * subclasses and provides setSid and initSeries hooks, which do nothing by default; initSeries
 * receives the series data as a string-to-string map.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.hanju.tv_library.media.listener.SeriesCallback;

import java.util.Map;

    /**
     * APP分集的控制器
     */
public abstract class AbsSeriesController extends BaseLController {
   protected SeriesCallback mCallback;

    public AbsSeriesController(Context context) {
        super(context);
    }

    public AbsSeriesController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSeriesController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SeriesCallback callback) {
        this.mCallback = callback;
    }

    public void setSid(String sid) {

    }

    public void initSeries(Map<String, String> series) {

    }

}
