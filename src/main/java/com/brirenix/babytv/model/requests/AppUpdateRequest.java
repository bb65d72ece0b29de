/*
 * Asks the backend whether a newer app build exists for this version code and channel, then passes
 * any parsed ApkUpdateResult both to EventBus subscribers and to UpdateManager.backDownApk. A
 * network error, a parse failure or a null parse result all end with no event and no download
 * step.
 */
package com.brirenix.babytv.model.requests;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.update.UpdateManager;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.brirenix.hanju.tv_library.common.EncodeUtil;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

public class AppUpdateRequest {
    public static void request(int versionCode, final String channel) {
        // Only the channel is URL-encoded; the version code is a plain integer, and ts appends the
        // current time in milliseconds, so two calls build different URLs.
        String url = GlobalConfig.getInstance().getBackendHost() + "/api/common/aver?version=" + versionCode + "&channel=" + EncodeUtil.getEncodedParam(channel) + "&ts=" + System.currentTimeMillis();
        StringRequest request = new CustomHttpHeadersStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ApkUpdateResult apkUpdateResult = JSON.parseObject(response.toString(), ApkUpdateResult.class);
                    // The event is posted before backDownApk runs, so subscribers still receive
                    // the result if the download step throws, because that exception is caught and
                    // dropped below.
                    if(apkUpdateResult != null) {
                        EventBus.getDefault().post(apkUpdateResult);
                        UpdateManager.backDownApk(apkUpdateResult);
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Nothing is sent until the request is queued here; the method returns at once, and the
        // reply arrives later through one of the two listeners.
        MyApplication.getInstance().getReqQ().add(request);
    }
}
