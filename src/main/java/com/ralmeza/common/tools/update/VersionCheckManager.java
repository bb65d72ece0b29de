/*
 * Fetches the app's version record from the backend through an EventBus hop. requestVersion posts
 * an event, and the instance's main-thread handler builds a Volley string request to the update
 * URL and hands it to postRequest. The response is parsed with fastjson into AppVersion. Results
 * and failures go to a single weakly held Listener, which setListener replaces.
 */
package com.ralmeza.common.tools.update;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralmeza.common.AppSettings;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.data.AbsDataManager;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class VersionCheckManager extends AbsDataManager {
    
    private static final String TAG = "VersionCheckManager";
    
    private static VersionCheckManager me = null;
    
    WeakReference<Listener> mListener;

    /**
     * Lazily creates one shared instance, checking again under the class lock so that two first
     * callers do not both construct it.
     */
    public static VersionCheckManager getInstance() {
        if (me == null) {
            synchronized (VersionCheckManager.class) {
                if (me == null) {
                    me = new VersionCheckManager();
                }
            }
        }
        return me;
    }

    public VersionCheckManager() {
        // Registering here is what lets onEventMainThread receive request events; each constructed
        // instance registers separately.
        EventBus.getDefault().register(this);
    }

    /**
     * @param caller 请求的标识对象，用作请求的tag
     */
    public void requestVersion(Object caller) {
        EventBus.getDefault().post(new BusEvent_RequestVersion(caller));
    }

    /**
     * Held weakly, so the owner must keep the listener alive; a later call replaces the earlier
     * listener.
     */
    public void setListener(Listener listener) {
        mListener = new WeakReference<Listener>(listener);
    }

    private static class BusEvent_RequestVersion {
        /**
         * The caller is held weakly so a queued request does not keep it alive; if it is gone by
         * delivery, no request is sent.
         */
        WeakReference<Object> callerTagWRef;


        BusEvent_RequestVersion(Object callerTag) {
            this.callerTagWRef = new WeakReference<Object>(callerTag);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(
            final BusEvent_RequestVersion event) {
        // EventBus calls this on the main thread for each posted BusEvent_RequestVersion.
        if (event.callerTagWRef.get() != null) {
            String URL = GlobalConfig.getInstance().getBackendHost() + AppSettings.getUpdateUrl();
            // 带customHttpHeaders的request
            StringRequest strReq = new CustomHttpHeadersStringRequest(URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                AppVersion version = JSON.parseObject(response, AppVersion.class);
                                if (mListener != null) {
                                    Listener l = mListener.get();
                                    if (l != null) {
                                        l.onDataAvailable(version);
                                    }
                                }
                            } catch (Exception ex) {
                                // A parse failure or a listener error is reported once, not retried.
                                reportError(ex.toString());
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    reportError(error.toString());
                }
            });

            // Read again because the referent can be cleared after the first check; the tag lets
            // Volley match requests to their caller.
            Object callerTag = event.callerTagWRef.get();
            if(callerTag != null) {
                strReq.setTag(callerTag);
            }

            postRequest(strReq);
        }
    }

    private void reportError(String msg) {
        if (mListener != null) {
            Listener l = mListener.get();
            if (l != null) {
                l.onError(msg);
            }
        }
    }

    public interface Listener {

        void onDataAvailable(AppVersion data);

        void onError(String errMsg);
    }

}
