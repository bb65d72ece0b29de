/*
 * Sets up the app's shared services once in onCreate and makes them reachable statically: the
 * instance, the single Volley queue and the backend host. Library code gets the queue and host
 * through the RequestQueueInterface registered as the last step. That interface fetches the queue
 * through getReqQ on each call, while the host string is captured once during onCreate.
 */
package com.brirenix.babytv.app;

import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brirenix.babytv.config.ServerConfiguration;
import com.brirenix.babytv.model.update.UpdateManager;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.net.RequestInterfaceUtil;
import com.ralmeza.common.config.GlobalConfig;

import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

/**
 * The application: sets up preferences, the database, the global config and the one request
 * queue before any screen starts. getContext() is LitePalApplication's.
 */
public class MyApplication extends LitePalApplication {

    /**
     * Set in onCreate, so getInstance returns null before then, and getScreenWidth throws
     * NullPointerException.
     */
    private static MyApplication me;

    private RequestQueue mReqQ;

    public static MyApplication getInstance() {
        return me;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return me.getResources().getDisplayMetrics().widthPixels;
    }

    public RequestQueue getReqQ() {
        return mReqQ;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other steps, so getInstance is already non-null for anything they
        // call.
        me = this;
        mReqQ = Volley.newRequestQueue(this);
        AppPref.initialize(this);
        Connector.getDatabase();

        // The backend host and ServerConfiguration.getHostURL() name the same server.
        final String host = ServerConfiguration.getHostURL();
        GlobalConfig config = GlobalConfig.getInstance();
        config.setApplicationContext(this);
        config.setBackendHost(host);
        try {
            // Flag 0 asks for no extra package details. If the lookup fails, the exception is
            // dropped, no package info is set, and startup goes on.
            config.setPkgInfo(getPackageManager().getPackageInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
        }
        config.setPublishChannel(UpdateManager.getUmengChannel());

        // Registered after mReqQ exists. getRequestQueue fetches the queue on every call, while
        // getServerHost returns the host fixed above.
        RequestInterfaceUtil.setRequestQueueInterface(new RequestInterfaceUtil.RequestQueueInterface() {
            @Override
            public RequestQueue getRequestQueue() {
                return getReqQ();
            }

            @Override
            public String getServerHost() {
                return host;
            }
        });
    }
}
