/*
 * Static access point for the Volley queue and server host, both supplied by one
 * RequestQueueInterface that must be registered through setRequestQueueInterface first.
 */
package com.brirenix.hanju.tv_library.net;

import com.android.volley.RequestQueue;

public class RequestInterfaceUtil {
    static RequestQueueInterface mRequestQueueInterface;

    public interface RequestQueueInterface {
        RequestQueue getRequestQueue();
        String getServerHost();
    }

    public static void setRequestQueueInterface(RequestQueueInterface requestQueueInterface){
        mRequestQueueInterface = requestQueueInterface;
    }

    public static RequestQueue getRequestQueue(){
        if(mRequestQueueInterface!=null) {
            return mRequestQueueInterface.getRequestQueue();
        }
        // Null until a provider is registered; callers such as SeriesStatRequest then skip
        // sending.
        return null;
    }

    public static String getServerHost(){
        if(mRequestQueueInterface!=null) {
            return mRequestQueueInterface.getServerHost();
        }
        // With no provider, URLs built on this lack a scheme and host.
        return "";
    }
}
