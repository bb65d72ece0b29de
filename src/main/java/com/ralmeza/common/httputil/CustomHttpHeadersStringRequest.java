package com.ralmeza.common.httputil;

import com.android.volley.Response;
import com.brirenix.hanju.tv_library.net.CustomSpecialHttpHeaderRequest;

/**
 * A GET string request that sends the app version and channel headers (vc, vn, ch) on every call.
 */
public class CustomHttpHeadersStringRequest extends CustomSpecialHttpHeaderRequest {

    public CustomHttpHeadersStringRequest(String url,
                                          Response.Listener<String> listener,
                                          Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
