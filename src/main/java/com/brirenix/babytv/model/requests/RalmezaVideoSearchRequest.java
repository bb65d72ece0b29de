/*
 * Queries the backend search endpoint with the encoded keyword and turns the reply, or its
 * absence, into a single tagged result event.
 */
package com.brirenix.babytv.model.requests;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.beans.RalmezaSearchVideoResult;
import com.brirenix.hanju.tv_library.common.EncodeUtil;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

public class RalmezaVideoSearchRequest {

    /**
     * Searches the backend for searchWord. Exactly one RalmezaSearchVideoResult tagged with that
     * word is posted, even on network or parse failure. Parsing runs directly on the listener
     * thread.
     */
    public static void request(final String searchWord) {
        // Only the k parameter is sent, and the word is encoded before it is appended. No
        // timestamp is added here.
        String url = GlobalConfig.getInstance().getBackendHost() + "/api/search/s?k=" + EncodeUtil.getEncodedParam(searchWord);
        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RalmezaSearchVideoResult ralmezaSearchVideoResult = null;
                try {
                    ralmezaSearchVideoResult = JSON.parseObject(response.toString(), RalmezaSearchVideoResult.class);
                } catch (Exception e) {
                }
                // A null result here covers both a thrown parse and a parse that returned null;
                // either way an empty result is posted.
                if(ralmezaSearchVideoResult == null){
                    ralmezaSearchVideoResult = new RalmezaSearchVideoResult();
                }
                // The word is set after the fallback, so the parsed result and the empty one both
                // carry it.
                ralmezaSearchVideoResult.setSearchWord(searchWord);
                EventBus.getDefault().post(ralmezaSearchVideoResult);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path builds the same empty, tagged result as a failed parse, so
                // subscribers cannot tell a network failure from an unreadable reply.
                RalmezaSearchVideoResult ralmezaSearchVideoResult = new RalmezaSearchVideoResult();
                ralmezaSearchVideoResult.setSearchWord(searchWord);
                EventBus.getDefault().post(ralmezaSearchVideoResult);
            }
        });
        MyApplication.getInstance().getReqQ().add(request);
    }
}
