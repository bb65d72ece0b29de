/*
 * Handles connectivity broadcasts by reading the current mobile and WiFi NetworkInfo from
 * ConnectivityManager and pushing a connected or not-connected flag for each into the NetworkState
 * singleton.
 */
package com.ralmeza.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralmeza.common.logger.MyLog;

public class ConnectivityMonitorReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectivityMonitorReceiver";

	public ConnectivityMonitorReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		MyLog.log(TAG, "onReceive() : .mobileInfo=" + mobileInfo);
		MyLog.log(TAG, "onReceive() : .wifiInfo=" + wifiInfo);

		// 分别更新当前移动数据和WIFI的网络连接状态
		if(mobileInfo != null && mobileInfo.isConnected()){
			// A null NetworkInfo counts as disconnected. Mobile is pushed first, and each setter
			// re-checks connectivity and may post queued events, so that check sees the WiFi state
			// left by the previous update.
			NetworkState.getInstance().setMobileState(true);
		}else{
			NetworkState.getInstance().setMobileState(false);
		}
		
		if(wifiInfo != null && wifiInfo.isConnected()){
			NetworkState.getInstance().setWifiState(true);
		}else{
			NetworkState.getInstance().setWifiState(false);
		}
		
	}
}
