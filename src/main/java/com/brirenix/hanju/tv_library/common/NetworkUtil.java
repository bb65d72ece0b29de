/*
 * Maps the system's active network to one of the NET_* codes, and builds a short text holding the
 * Wi-Fi MAC address and IP. getConnectType reports NET_NONE when the connectivity service is
 * missing, and NET_UNCONNECT when there is no active network or it is not connected. Connected
 * networks are then split by type into Wi-Fi, mobile or other. getWifiInfo returns an empty string
 * when Wi-Fi is off or any call fails.
 */
package com.brirenix.hanju.tv_library.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络工具类
 */
public class NetworkUtil {
    public final static int NET_NONE = 0;   //无网络
    public final static int NET_UNCONNECT = 1;    //有网络但不可用
    public final static int NET_WIFI = 2;   //Wifi
    public final static int NET_MOBILE = 3;     //手机网络
    public final static int NET_OTHER = 4;      //其他网络

    public static int getConnectType(Context context) {

        int nConnectType = NET_NONE;
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (con == null) {
            nConnectType = NET_NONE;
        } else if (con != null) {
            NetworkInfo info = con.getActiveNetworkInfo();
            // An active network that is still connecting or disconnecting counts as unusable.
            if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {
                nConnectType = NET_UNCONNECT;
            } else {
                int iNetType = info.getType();
                if (iNetType == ConnectivityManager.TYPE_WIFI) {
                    nConnectType = NET_WIFI;
                } else if (iNetType == ConnectivityManager.TYPE_MOBILE) {
                    nConnectType = NET_MOBILE;
                } else {
                    nConnectType = NET_OTHER;
                }
            }
        }
        return nConnectType;
    }

    public static String getWifiInfo(Context context) {

        String strWiFiInfo = "";

        try {
            WifiManager wifi = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));

            if (!wifi.isWifiEnabled()) {
                strWiFiInfo = "";
            }else {
                WifiInfo wifiInfo = wifi.getConnectionInfo();

                // The dotted IP address from intToIp follows the "id:" label.
                strWiFiInfo = "mac:" + wifiInfo.getMacAddress() + ", id:" + intToIp(wifiInfo.getIpAddress());
            }
        }catch (Exception e) {

            strWiFiInfo = "";
        }

        return strWiFiInfo;
    }


    /**
     * The lowest byte is printed first, so 0x0100A8C0 becomes 192.168.0.1.
     */
    private static String intToIp(int ip) {
        return (ip & 255) + "."
                + ((ip >> 8) & 255) + "."
                + ((ip >> 16) & 255) + "."
                + (ip >> 24 & 255);
    }
}
