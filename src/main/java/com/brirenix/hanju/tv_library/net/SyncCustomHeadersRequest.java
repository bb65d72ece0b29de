/*
 * Makes a Volley request with extra headers and blocks the calling thread until a reply, an error
 * or about ten seconds pass, then returns the response body or null.
 */
package com.brirenix.hanju.tv_library.net;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class SyncCustomHeadersRequest{
    /**
     * Volatile because the listener callbacks write these fields while a separate polling thread
     * reads them.
     */
    private volatile String mResult;
    private final int TIME_OUT_MILLIS = 10000;
    private int mPassTime = 0;
    private volatile boolean hasError = false;
    public SyncCustomHeadersRequest(){
    }

    public String request(String url, HashMap headers){
        // All state is reset at the start, so one instance can be reused for calls made one after
        // another.
        mResult = null;
        hasError = false;
        mPassTime = 0;
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mResult = response;
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hasError = true;
            }
        };
        CustomSpecialHttpHeaderRequest request = new CustomSpecialHttpHeaderRequest(url, listener, errorListener);
        request.setSpecialHeaders(headers);
        RequestQueue mQueue = RequestInterfaceUtil.getRequestQueue();
        if(mQueue!=null) {
            mQueue.add(request);
            final Thread syncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 50 ms; the loop stops once mPassTime passes 10000, which takes
                    // 201 sleeps, roughly 10.05 s.
                    while (mResult==null && !hasError && mPassTime <= TIME_OUT_MILLIS){
                        try {
                            Thread.sleep(50); // sleep 50 millis
                            mPassTime+=50;
                        } catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }

                }
            });
            syncThread.start();
            try {
                // The join is what makes request block its caller until the polling loop ends.
                syncThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Null here means an error, a timeout, or a reply that had not arrived.
            return mResult;
        }
        return null;
    }
}
