/*
 * Fetches an SvrSeriesDetail by sid from the backend host. A worker thread parses it, saves it
 * with saveToDB, tags it with inResult and posts it. A network error or any exception in that
 * chain posts an empty SvrSeriesDetail carrying only inResult. No SeriesItem is attached here,
 * unlike the script-driven detail request.
 */
package com.brirenix.babytv.model.requests;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.beans.SvrSeriesDetail;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

public class SeriesPlayItemViewRequest {
    public static void request(final String sid, final boolean inResult) {
        // sid is appended without encoding, so it must already be URL-safe.
        String url = GlobalConfig.getInstance().getBackendHost() + "/api/series/detail?sid=" + sid;
        Log.e("[DetailRequest]", "url = " + url);

        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Parsing and the DB write run on a new thread, off the listener thread, so the
                // event is posted from that worker thread.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            SvrSeriesDetail detail=JSON.parseObject(response,SvrSeriesDetail.class);
                            // saveToDB runs before inResult is set, so the flag is not yet on the
                            // object when it is saved. A failed save leads to the fallback event
                            // below.
                            detail.saveToDB();
                            detail.setInResult(inResult);
                            EventBus.getDefault().post(detail);
                        } catch (Exception e) {
                            // The fallback keeps inResult so the subscriber can tell which caller
                            // the failure belongs to.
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
