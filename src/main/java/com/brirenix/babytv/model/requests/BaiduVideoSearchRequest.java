/*
 * Runs a keyword search through a URL template supplied by the getBaiduUrl script. On success, a
 * worker thread converts the reply into a JSON array of SeriesItem with the warpBaiduSearchResult
 * script, raises non-positive counts to 1, and posts the list in a WordSearchEvent. Once the
 * request is queued, both the success path and the error path post a WordSearchEvent naming the
 * word. The list is left unset on a network error, an empty script result or a parse exception. An
 * empty template returns early and posts nothing.
 */
package com.brirenix.babytv.model.requests;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.beans.WordSearchEvent;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.model.js.JsEngine;
import com.brirenix.hanju.tv_library.common.EncodeUtil;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BaiduVideoSearchRequest {
    public static void request(final String searchWord) {
        String url = JsEngine.getResult("getBaiduUrl", new String[0]);
        if(StringUtil.isEmpty(url)){
            return ;
        }
        // String.replace substitutes every literal ${keyword} in the template. For example, a
        // template ending in "q=${keyword}" ends in "q=" followed by the encoded word.
        url = url.replace("${keyword}" , EncodeUtil.getEncodedParam(searchWord));
        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        WordSearchEvent wordSearchEvent = new WordSearchEvent();
                        try {
                            String seriesViewResult = JsEngine.getResult("warpBaiduSearchResult" , new String[]{response});
                            if(!StringUtil.isEmpty(seriesViewResult)) {
                                List<SeriesItem> seriesViewList = JSON.parseArray(seriesViewResult, SeriesItem.class);
                                if(seriesViewList != null){
                                    for(SeriesItem seriesView : seriesViewList){
                                        // A count of zero or less becomes 1 and any positive count
                                        // is kept. For example, 0 becomes 1, -3 becomes 1 and 12
                                        // stays 12, so every posted item reports at least one.
                                        if(seriesView.getCount() <= 0){
                                            seriesView.setCount(1);
                                        }
                                    }
                                }
                                wordSearchEvent.setSeriesViewList(seriesViewList);
                            }
                        } catch (Exception e) {
                            // After an exception, control still reaches the post below. The list
                            // is set only if the exception came after setSeriesViewList.
                            e.printStackTrace();
                        }
                        // The word is set on every path through run, so each event names the word
                        // it answers.
                        wordSearchEvent.setSearchWord(searchWord);
                        EventBus.getDefault().post(wordSearchEvent);
                    }
                }.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WordSearchEvent wordSearchEvent = new WordSearchEvent();
                wordSearchEvent.setSearchWord(searchWord);
                EventBus.getDefault().post(wordSearchEvent);
            }
        });
        MyApplication.getInstance().getReqQ().add(request);
    }
}
