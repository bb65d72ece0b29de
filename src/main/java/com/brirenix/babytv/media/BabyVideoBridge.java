/*
 * Bridges the small video view and its parser when playback switches to another language version
 * of a series. onChangeSeries looks the target sid up through the parser. With no local series it
 * fetches the detail over HTTP via request, whose success path stores it and calls onChangeSeries
 * again. If the series exists locally but lacks the current episode, it shows a toast and stays
 * put. Otherwise it saves history, stops playback, points the parser at the new sid and reloads
 * the controllers at the same position.
 */
package com.brirenix.babytv.media;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.beans.SvrSeriesDetail;
import com.brirenix.hanju.tv_library.media.AbsSmallVideoView;
import com.brirenix.hanju.tv_library.media.VideoBridge;
import com.brirenix.hanju.tv_library.media.data.IVideoHelper;
import com.brirenix.hanju.tv_library.media.data.SeriesBean;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import java.util.Iterator;
import java.util.Map;

/**
 * <pre>
 * desc   : 视频间桥接类
 * </pre>
 */
public class BabyVideoBridge extends VideoBridge {

    public BabyVideoBridge(AbsSmallVideoView videoView, IVideoHelper parser, SeriesBean data) {
        super(videoView, parser, data);
    }

    public static BabyVideoBridge build(AbsSmallVideoView videoView, IVideoHelper parser, SeriesBean data) {
        return new BabyVideoBridge(videoView, parser, data);
    }

    @Override
    public void onChangeSeries(String newSid) {
        SeriesBean bean = mParser.getSeriesBean(newSid);
        if (bean == null) { // 没有在数据库中找到对应的语言系列
            request(newSid, false);
        } else if (!mParser.getHelper().isSourceValid(newSid, mParser.getPosition())) {
            // getSeriesType maps language names to sids, so the loop finds the name whose sid is
            // newSid and names that version in the toast.
            Map<String, String> map = mParser.getHelper().getSeriesType(newSid);
            if (map != null && map.size() > 0) {
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (entry.getValue().toString().equals(newSid)) {
                        Toast.makeText(mVideoView.getContext(), "没有找到对应" + entry.getKey() + "版本", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Leaves without switching; when the map is null or empty the method also ends
                // here without any toast.
                return;
            }
        } else { // 在数据库中找到对应的语言系列
            // History is saved and playback stopped before setSid, so both still run against the
            // old sid.
            mVideoView.showLoadingAndLockScreen();
            saveHistoryAndStop();
            mParser.setSid(newSid);
            mParser.restart();
            // Copies the parser's current position into the bean, so the new language version
            // opens at the same index.
            bean.setPosition(mParser.getPosition()); // 传递正确的集数
            initControllerData(bean);
        }
    }

    /**
     * 直接异步请求该语言版本的视频详情
     */
    public void request(final String newSid, final boolean isPlay) {
        String url = GlobalConfig.getInstance().getBackendHost() + "/api/series/detail?sid=" + newSid;
        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Any exception while parsing, saving or in the re-entered onChangeSeries
                    // lands in the catch and is reported through onError with an empty message.
                    SvrSeriesDetail detail = JSON.parseObject(s, SvrSeriesDetail.class);
                    detail.saveToDB();
                    // isPlay is only stored through setInResult; onChangeSeries itself always
                    // passes false.
                    detail.setInResult(isPlay);
                    // Re-entering onChangeSeries after the save lets the database lookup run again
                    // with the fetched detail.
                    onChangeSeries(newSid);
                } catch (Exception e) {
                    onError("");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures take the same onError path as parse failures.
                onError("");
            }
        });
        // Queued on the application's shared Volley queue, so the listeners run asynchronously
        // after request returns.
        MyApplication.getInstance().getReqQ().add(request);
    }
}
