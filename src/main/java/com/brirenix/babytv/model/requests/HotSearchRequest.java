/*
 * Loads the search configuration from the backend and posts a HotSearchResult. When parsing fails,
 * when it returns null, or on a network error, a new empty HotSearchResult is posted instead, so
 * each queued request posts one event. Parsing runs on the listener thread.
 */
package com.brirenix.babytv.model.requests;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.beans.HotSearchResult;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

public class HotSearchRequest {

    public static void request() {
        String url = GlobalConfig.getInstance().getBackendHost() + "/api/search/configs";
        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HotSearchResult hotSearchResult = null;
                try {
                    hotSearchResult = JSON.parseObject(response, HotSearchResult.class);
                } catch (Exception e) {
                }
                // The null check covers both a parse that threw, which leaves the variable null,
                // and a parse that returned null.
                if(hotSearchResult == null){
                    hotSearchResult = new HotSearchResult();
                }
                EventBus.getDefault().post(hotSearchResult);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new HotSearchResult());
            }
        });
        MyApplication.getInstance().getReqQ().add(request);
    }
}
