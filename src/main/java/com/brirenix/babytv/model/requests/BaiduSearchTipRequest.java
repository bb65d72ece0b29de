/*
 * Fetches search suggestions for a typed word. Script functions in JsEngine both build the request
 * URL and turn the raw reply into a JSON array of BaiduTip, which is wrapped in a BaiduTipResult
 * with the trimmed word and the caller's requestTime and then posted on EventBus. requestTime is
 * not read here; it is only carried back in the event. An empty word, an empty URL, a network
 * error or a parse failure all end without any event.
 */
package com.brirenix.babytv.model.requests;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.beans.BaiduTip;
import com.brirenix.babytv.model.beans.BaiduTipResult;
import com.brirenix.babytv.model.js.JsEngine;
import com.brirenix.hanju.tv_library.common.EncodeUtil;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BaiduSearchTipRequest {
   public static void request(final String word , final long requestTime) {
       // The check runs before trimming, so a word of only spaces passes it and is then sent as an
       // empty string.
       if(StringUtil.isEmpty(word)){
           return;
       }
       final String searchWord = word.trim();
        // The script receives two string arguments, the encoded word and the current millis. An
        // empty result means the script produced no URL, and nothing is queued.
        String url = JsEngine.getResult("getBaiduSearchTipUrl" , new String[]{EncodeUtil.getEncodedParam(searchWord) , System.currentTimeMillis() +""});
        if(StringUtil.isEmpty(url)){
            return ;
        }

        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The raw reply is reshaped by the script before fastjson sees it, so the
                    // reply's format is handled in the script and not in this class.
                    String resultJson = JsEngine.getResult("warpSearchTip", new String[]{response});
                    List<BaiduTip> tipList = JSON.parseArray(resultJson, BaiduTip.class);
                    BaiduTipResult baiduTipResult = new BaiduTipResult();
                    baiduTipResult.setSearchWord(searchWord);
                    baiduTipResult.setRequestTime(requestTime);
                    baiduTipResult.setTipList(tipList);
                    EventBus.getDefault().post(baiduTipResult);
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        MyApplication.getInstance().getReqQ().add(request);
    }
}
