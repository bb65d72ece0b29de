/*
 * Loads details for one SeriesItem, whose extData is the only input the script needs to build the
 * URL. On success, a worker thread passes the sid, the raw reply and extData to the
 * warpBaiduDetail script, parses the result as an SvrSeriesDetail, attaches the item and the
 * inResult flag, saves it and posts it. After the request is queued, a network error or any
 * exception in that chain posts an empty SvrSeriesDetail that carries only inResult. A null item
 * or an empty URL returns before anything is queued and posts nothing.
 */
package com.brirenix.babytv.model.requests;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.beans.SvrSeriesDetail;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.model.js.JsEngine;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

public class BaiduVideoDetailRequest {
    public static void request(final SeriesItem seriesView , final boolean inResult) {
        if(seriesView == null){
            return ;
        }
        final String extData = seriesView.getExtData();
        String url = JsEngine.getResult("getBaiduDetailUrl" , new String[]{extData});
        if(StringUtil.isEmpty(url)){
            return ;
        }
        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Script evaluation, parsing and the DB write run on a new thread, off the
                // listener thread, so the event is posted from that worker thread.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            String resultJson = JsEngine.getResult("warpBaiduDetail" ,
                                new String[]{seriesView.getSid() ,response, extData});
                            SvrSeriesDetail detail=JSON.parseObject(resultJson,SvrSeriesDetail.class);
                            detail.setSeries(seriesView);
                            detail.setInResult(inResult);
                            // The detail is saved before it is posted, so subscribers that read
                            // the DB when the event arrives find the row already written. If the
                            // save throws, the fallback event below is posted instead.
                            detail.saveToDB();
                            EventBus.getDefault().post(detail);
                        } catch (Exception e) {
                            // The fallback keeps inResult so a subscriber can route the failure to
                            // the right caller. Its other fields are whatever the no-arg
                            // constructor leaves.
                            SvrSeriesDetail detail=new SvrSeriesDetail();
                            detail.setInResult(inResult);
                            EventBus.getDefault().post(detail);
                        }
                    }
                }.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SvrSeriesDetail detail=new SvrSeriesDetail();
                detail.setInResult(inResult);
                EventBus.getDefault().post(detail);
            }
        });
        MyApplication.getInstance().getReqQ().add(request);
    }
}
