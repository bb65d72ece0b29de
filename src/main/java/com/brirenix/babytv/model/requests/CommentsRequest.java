/*
 * Fetches one page of comments for series sid, starting at offset and holding up to count items. A
 * worker thread parses the reply into a SeriesCommentResult, stamps it with the request's offset
 * and posts it. A network error or a parse failure posts a blank SeriesCommentResult without the
 * offset, so a subscriber cannot tell from it which page failed.
 */
package com.brirenix.babytv.model.requests;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.config.ServerConfiguration;
import com.brirenix.babytv.model.beans.SeriesCommentResult;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

public class CommentsRequest {
    public static void requestComment(final String sid, final int offset, final int count){

        // sid is appended without encoding, so it must already be URL-safe. For example, sid "42",
        // offset 20 and count 10 give "/api/series/comments?sid=42&offset=20&count=10".
        String url = ServerConfiguration.getHostURL() + "/api/series/comments?sid=" + sid + "&offset=" + offset + "&count=" + count;
        Log.e("CommentsRequest", "CommentsRequest url : " + url);
        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            SeriesCommentResult result = JSON.parseObject(response.toString(), SeriesCommentResult.class);
                            // The offset comes from the request, not from the reply, so the posted
                            // result always matches the page that was asked for.
                            result.setOffset(offset);
                            EventBus.getDefault().post(result);
                        } catch (Exception e) {
                            EventBus.getDefault().post(new SeriesCommentResult());
                        }
                    }
                }.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new SeriesCommentResult());
            }
        });
        MyApplication.getInstance().getReqQ().add(request);
    }
}
