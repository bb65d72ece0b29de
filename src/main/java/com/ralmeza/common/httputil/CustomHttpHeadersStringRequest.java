package com.ralmeza.common.httputil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ralmeza.common.config.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET string request that sends the app version and channel headers (vc, vn, ch) on every call.
 */
public class CustomHttpHeadersStringRequest extends StringRequest {

    public static final String VERSION_CODE_HEADER = "vc";
    public static final String VERSION_NAME_HEADER = "vn";
    public static final String CHANNEL_HEADER = "ch";

    public CustomHttpHeadersStringRequest(String url,
                                          Response.Listener<String> listener,
                                          Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        // Version values are prefixed with a_, so a version code of 57 is sent as vc: a_57.
        headerMap.put(VERSION_CODE_HEADER, "a_" + String.valueOf(GlobalConfig.getInstance().getPkgInfo().versionCode));
        headerMap.put(VERSION_NAME_HEADER, "a_" + GlobalConfig.getInstance().getPkgInfo().versionName);
        headerMap.put(CHANNEL_HEADER, GlobalConfig.getInstance().getPublishChannel());
        return headerMap;
    }
}
