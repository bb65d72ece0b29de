/*
 * Loads one page of the series index, optionally filtered by tag. A worker thread parses the
 * reply, stamps it with the request's offset and tag, stores its series list by sid and posts it.
 * A network error or any exception posts an empty SeriesItemResult with the same offset and tag,
 * so a subscriber can tell which page and filter failed.
 */
package com.brirenix.babytv.model.requests;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.config.ServerConfiguration;
import com.brirenix.babytv.model.beans.SeriesItemResult;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.hanju.tv_library.common.EncodeUtil;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

public class SeriesRequest {
    public static void request(final int offset , final int count , final String tag) {

        // The tag parameter is added only for a non-empty tag, and it is encoded. For example,
        // offset 0, count 20 and a null tag give "/api/series/index?offset=0&count=20", while a
        // tag appends "&tag=" plus the encoded tag.
        String url = ServerConfiguration.getHostURL() + "/api/series/index?offset=" + offset + "&count=" + count + (StringUtil.isEmpty(tag) ? "" : ("&tag=" + EncodeUtil.getEncodedParam(tag)));
        Log.e("xhh", "SeriesRequest url : " + url);

        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            SeriesItemResult seriesItemResult = JSON.parseObject(response.toString(), SeriesItemResult.class);
                            // offset and tag come from the request rather than the reply, so the
                            // result always names the page it was asked for.
                            seriesItemResult.setOffset(offset);
                            seriesItemResult.setTag(tag);
                            // The list is stored before posting. If the store throws, the catch
                            // posts an empty result and the parsed list is never delivered.
                            SeriesItem.saveAllBySid(seriesItemResult.getSeriesList());
                            EventBus.getDefault().post(seriesItemResult);
                        } catch (Exception e) {
                            SeriesItemResult seriesItemResult = new SeriesItemResult();
                            seriesItemResult.setOffset(offset);
                            seriesItemResult.setTag(tag);
                            EventBus.getDefault().post(seriesItemResult);
                        }
                    }
                }.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SeriesItemResult seriesItemResult = new SeriesItemResult();
                seriesItemResult.setOffset(offset);
                seriesItemResult.setTag(tag);
                EventBus.getDefault().post(seriesItemResult);
            }
        });
        MyApplication.getInstance().getReqQ().add(request);
    }
}
