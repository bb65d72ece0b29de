/*
 * Reports the outcome of one playback attempt to the backend as fire-and-forget: the reply and any
 * error are ignored, and nothing is posted.
 */
package com.brirenix.babytv.model.requests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.config.ServerConfiguration;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

public class SeriesStatRequest {
    public static void request(final String sid, final String pid, final String src,final int level , final int success, final String errno) {
//        {hanju}/api/series/stat?sid=3&pid=4&src=sohu&level= 6&success= 0| 1 & errno =3 5
        String errnoParam = StringUtil.isEmpty(errno) ? "" : ("&errno=" + errno);
        // A null or empty sid, pid or src becomes an empty value, so every key is still sent. For
        // example, a null src gives "&src=&level=". None of these values is encoded.
        String url = ServerConfiguration.getHostURL() + "/api/series/stat?sid=" + (StringUtil.isEmpty(sid) ? "" : sid)
                + "&pid=" + (StringUtil.isEmpty(pid) ? "" : pid)
                + "&src=" + (StringUtil.isEmpty(src) ? "" : src)
                + "&level=" + level
                + "&success=" + success + errnoParam;
        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                //do nothing
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Queuing is the only effect of this call; nothing waits for or reads the reply.
        MyApplication.getInstance().getReqQ().add(request);
    }
}
