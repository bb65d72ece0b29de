/*
 * Broadcast receiver that, on each broadcast it gets, reads the current connection type and posts
 * it on the default EventBus as a ConnectTypeChangedEvent.
 */
package com.brirenix.babytv.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirenix.babytv.event.ConnectTypeChangedEvent;
import com.brirenix.hanju.tv_library.common.NetworkUtil;

import de.greenrobot.event.EventBus;

/**
 * <pre>
 * desc   : 网络状态监听广播
 * </pre>
 */
public class NetWorkReceive extends BroadcastReceiver {
    public NetWorkReceive() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Wi-Fi results are dropped here, so subscribers only hear about other connection types.
        if (NetworkUtil.getConnectType(context) != NetworkUtil.NET_WIFI) {
            EventBus.getDefault().post(new ConnectTypeChangedEvent(NetworkUtil.getConnectType(context)));
        }
    }
}
