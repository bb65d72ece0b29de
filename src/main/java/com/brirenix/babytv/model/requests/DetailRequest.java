/*
 * Fetches a series' play details by sid. A worker thread parses the reply as a PlayItemResult,
 * stamps the sid, stores its series with saveBySid and posts it. A network error, a parse failure,
 * a null series or a failed save all post nothing, so subscribers get no signal that the call
 * failed.
 */
package com.brirenix.babytv.model.requests;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.config.ServerConfiguration;
import com.brirenix.babytv.model.beans.PlayItemResult;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

public class DetailRequest {
    public static void request(final String sid) {

        // sid is appended without encoding, so it must already be URL-safe.
        String url=ServerConfiguration.getHostURL()+"/api/series/detail?sid=" + sid;
        Log.e("xhh","DetailRequest url : "+url);
        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                // Parsing and the DB write run on a new thread, off the listener thread.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            PlayItemResult result=JSON.parseObject(response, PlayItemResult.class);
                            result.setSid(sid);
                            // getSeries must return non-null here; otherwise the exception is
                            // caught and no event is posted. The series is stored before the event
                            // goes out.
                            result.getSeries().saveBySid();
                            EventBus.getDefault().post(result);
                        } catch (Exception e) {
                        }
                    }
                }.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        MyApplication.getInstance().getReqQ().add(request);

    }

}
