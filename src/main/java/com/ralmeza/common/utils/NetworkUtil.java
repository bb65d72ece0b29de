/*
 * Reports the current connection type as one of the NET_* constants, using the application
 * context's ConnectivityManager. hasNetWork is true only for NET_WIFI, NET_MOBILE or NET_OTHER.
 */
package com.ralmeza.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralmeza.common.config.GlobalConfig;

public class NetworkUtil {

    public static final int NET_NONE = 0;
    public static final int NET_UNCONNECT = 1;
    public static final int NET_WIFI = 2;
    public static final int NET_MOBILE = 3;
    public static final int NET_OTHER = 4;

    public static int getConnectType() {
        // Stays NET_UNCONNECT when there is no active network or it is not yet in the CONNECTED
        // state, such as while connecting.
        int result = NET_UNCONNECT;
        ConnectivityManager cm = (ConnectivityManager)GlobalConfig.getInstance().getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if ( cm == null ) {
            // NET_NONE means the connectivity service itself was unavailable, not that the device
            // is offline.
            result = NET_NONE;
        } else {
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if ( activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                int type = activeNetInfo.getType();
                // Any connected type other than wifi or mobile, for example ethernet, is reported
                // as NET_OTHER.
                result = (type == ConnectivityManager.TYPE_WIFI) ? NET_WIFI : ((type == ConnectivityManager.TYPE_MOBILE) ? NET_MOBILE : NET_OTHER);
            }
        }
        return result;
    }

    public static boolean hasNetWork() {
        int netType = getConnectType();
        return netType != NET_NONE && netType != NET_UNCONNECT;
    }
}
