/*
 * Shows a two-option language switch, Chinese in tv[0] and English in tv[1], for choosing which
 * series to play. initSeries stores the language-to-sid map and shows a label only for a language
 * whose sid is non-empty. setSid colours the current language's label. A click colours that label,
 * calls hide() and reports the label text and its mapped sid to mCallback.onSeriesSelected.
 */
package com.brirenix.babytv.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.media.controller.AbsSeriesController;
import com.brirenix.hanju.tv_library.media.listener.SeriesCallback;

import java.util.HashMap;
import java.util.Map;

public class SeriesController extends AbsSeriesController implements View.OnClickListener {

    private SeriesCallback mSeriesCallback;
    /**
     * The order matches tv: ids[0] is the Chinese label and ids[1] the English one.
     */
    private int[] ids = new int[]{
            com.brirenix.babytv.R.id.video_type_tv1,
            com.brirenix.babytv.R.id.video_type_tv2
    };


    private String mCurrentType;
    private Map<String, String> mMap = new HashMap<>();
    private TextView[] tv = new TextView[2];

    public SeriesController(Context context) {
        super(context);
    }

    public SeriesController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.baby_video_level_view;
    }

    @Override
    protected void initViews() {
        for (int i = 0; i < tv.length; i++) {
            tv[i] = (TextView) findViewById(ids[i]);
            // The index is kept as a tag, while onClick finds the language from the label text.
            tv[i].setTag(i);
            tv[i].setOnClickListener(this);
        }
    }

    @Override
    public void initSeries(Map<String, String> series) {
        // A null map leaves the stored map and both labels as they were.
        if (series != null) {
            mMap = series;
            String chineseSid = series.get(VideoLanguage.CHINESE);
            if (!StringUtil.isEmpty(chineseSid)) {
                // The label text ends in a space, so onClick must trim it before looking it up in
                // mMap.
                tv[0].setText(VideoLanguage.CHINESE + " ");
                tv[0].setVisibility(View.VISIBLE);
            } else {
                tv[0].setVisibility(View.GONE);
            }

            String englishSid = series.get(VideoLanguage.ENGLISH);
            if (!StringUtil.isEmpty(englishSid)) {
                tv[1].setText(VideoLanguage.ENGLISH + " ");
                tv[1].setVisibility(View.VISIBLE);
            } else {
                tv[1].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSid(String type) {
        // Every label is reset to white first; a type that is neither language leaves all of them
        // white.
        for (TextView view : tv) {
            view.setTextColor(getResources().getColor(R.color.white));
        }

        mCurrentType = type;
        if (StringUtil.equal(type, VideoLanguage.CHINESE)) {
            tv[0].setTextColor(getResources().getColor(R.color.select_blue));
        } else if (StringUtil.equal(type, VideoLanguage.ENGLISH)) {
            tv[1].setTextColor(getResources().getColor(R.color.select_blue));
        }
    }

    public void setSeriesCallback(SeriesCallback seriesCallback) {
        mSeriesCallback = seriesCallback;
        // onClick delivers through the inherited callback
        setCallback(seriesCallback);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(getResources().getColor(R.color.select_blue));
            hide();
            if (mCallback != null) {
                // the label carries a trailing space, trimmed to match the map key
                String type = ((TextView) v).getText().toString().trim();
                mCurrentType = type;
                // mMap.get gives null for a label that isn't a key in the stored map.
                mCallback.onSeriesSelected(type, mMap.get(type));
            }
        }
    }
}
