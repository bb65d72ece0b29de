/*
 * Reports one playback statistic for a series to the server's /api/series/stat endpoint as a
 * fire-and-forget GET. The sid, pid, src, level and success values go in the query string, with
 * errno added only when an error text is given. The request is queued through
 * RequestInterfaceUtil, and its outcome is not observed.
 */
package com.brirenix.hanju.tv_library.net;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.hanju.tv_library.common.EncodeUtil;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

public class SeriesStatRequest {
    public SeriesStatRequest(){

    }

    public static void request(String sid, String pid, String src, int level, int success, String error){
        String url;
        String errorPost;
        // A null or empty error adds nothing; an error of "timeout" would append &errno=timeout.
        if(StringUtil.isEmpty(error)){
            errorPost = "";
        }else{
            errorPost = "&errno=" + EncodeUtil.getEncodedParam(error);
        }
        // A null or empty sid, pid or src becomes an empty parameter, for example
        // sid=&pid=p1&src=&level=2&success=1. Values are URL-encoded as UTF-8.
        url = RequestInterfaceUtil.getServerHost()+"/api/series/stat?sid=" +  (StringUtil.isEmpty(sid)?"":EncodeUtil.getEncodedParam(sid)) +
                                                                            "&pid=" + (StringUtil.isEmpty(pid)?"":EncodeUtil.getEncodedParam(pid)) + "&src=" + (StringUtil.isEmpty(src)?"":EncodeUtil.getEncodedParam(src)) + "&level=" + level +
                                                                            "&success=" + success + errorPost;

        // Both listeners are empty, so the server's reply and any network failure are dropped.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        StringRequest request = new CustomHttpHeadersStringRequest(url, listener, errorListener);
        RequestQueue mQueue = RequestInterfaceUtil.getRequestQueue();
        // With no queue registered, the statistic is silently not sent.
        if(mQueue!=null) {
            mQueue.add(request);
        }
    }
}
