/*
 * Keeps a process-wide record of whether mobile data and WiFi are connected, and holds EventBus
 * events until a connection exists. The two states are filled either by initialize, which queries
 * ConnectivityManager, or by setMobileState and setWifiState; until then both are unknown and
 * isConnected returns false. Each setter call re-checks connectivity and, if either link is up,
 * posts every queued event to the default EventBus in the order it was queued.
 */
package com.ralmeza.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralmeza.common.logger.MyLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 这个类负责管理网络连接状态
 *
 */
public class NetworkState {

	private static final String TAG = "NetworkState";
	
	/**
	 * 网络状态：表示未知
	 */
	private static final int STATE_UNKNOWN = -1;
	/**
	 * 网络状态：表示已连接
	 */
	private static final int STATE_CONNECTED = 1;
	/**
	 * 网络状态：表示未连接
	 */
	private static final int STATE_DISCONNECTED = 0;
	
	/**
	 * 用于存放网络等待期间EventBus的事件
	 */
	private List<Object> mPendingBusEvents;
	/**
	 * 用于标识移动数据连接状态的变量。这些状态信息可能与实际情况不一致，仅作参考。
	 */
	private volatile int mMobileState = STATE_UNKNOWN;
	/**
	 * 用于标识WIFI连接状态的变量。这些状态信息可能与实际情况不一致，仅作参考。
	 */
	private volatile int mWifiState = STATE_UNKNOWN;
	/**
	 * 用于标识相关的连接状态是否已被初始化
	 */
	private volatile boolean mInitialized = false;
	
	private NetworkState(){
		mPendingBusEvents = new ArrayList<Object>();
	}
	
	/**
	 * Volatile so the double-checked locking in getInstance sees a fully constructed instance.
	 */
	private static volatile NetworkState me;
	
	public static NetworkState getInstance(){
		if(me == null){
			synchronized(NetworkState.class){
				if(me == null){
					me = new NetworkState();
				}
				
			}
		}
		
		return me;
	}
	
	public synchronized void initialize(Context ctx){
		// The query runs only on the first call; after that the states change only through the
		// setters.
		if(!mInitialized){
			ConnectivityManager connManager = (ConnectivityManager)
					ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if(mobileInfo != null && mobileInfo.isConnected()){
				mMobileState = STATE_CONNECTED;
			}else{
				mMobileState = STATE_DISCONNECTED;
			}
			if(wifiInfo != null && wifiInfo.isConnected()){
				mWifiState = STATE_CONNECTED;
			}else{
				mWifiState = STATE_DISCONNECTED;
			}

			mInitialized = true;
		}
	}
	
	/**
	 * 返回当前是否已经连接网络
	 */
	public boolean isConnected(){
		// Unknown (-1) counts as not connected.
		return (mMobileState == STATE_CONNECTED || mWifiState == STATE_CONNECTED);
	}
	
	public void setMobileState(boolean state){
		// 注意：state是指是否已连接，true对应CONNECTED，false对应DISCONNECTED
		mMobileState = state?STATE_CONNECTED:STATE_DISCONNECTED;
		
		_handleNetworkConnectStateChange();
	}
	public void setWifiState(boolean state){
		// 注意：state是指是否已连接，true对应CONNECTED，false对应DISCONNECTED
		mWifiState = state?STATE_CONNECTED:STATE_DISCONNECTED;
		
		_handleNetworkConnectStateChange();
	}
	
	/**
	 * 当前网络不可用时，将相关的event存放到该方法中，等到网络可用时再进行一次性post。
	 * 这里仅存储每个事件类型的最新一个对象。
	 */
	public void addPendingBusEvent(Object event){
		// The event must be non-null, because its class is read here.
		MyLog.log(TAG, "addPendingBusEvent() entered, .event=" + event + ", .event.getClass="
				+ event.getClass());
		
		synchronized (mPendingBusEvents) {
			// Walking backward keeps indices valid while removing. Matching is by exact class, so
			// a subclass instance is kept alongside its superclass. Events added while already
			// connected stay queued until the next setter call.
			for(int i=mPendingBusEvents.size()-1; i>=0; i--){
				if(mPendingBusEvents.get(i).getClass().equals(event.getClass())){
					MyLog.log(TAG, "addPendingBusEvent() : 发现已经存在Class的event在列表中，当前要加的event:" + event);
					mPendingBusEvents.remove(i);
				}
			}
			
			mPendingBusEvents.add(event);
		}
		
	}
	
	
	/**
	 * 处理本对象的网络连接状态发生变化时的操作，网络可用时重新post所有待定的EventBus事件
	 */
	private void _handleNetworkConnectStateChange(){
		if(this.isConnected()){
			synchronized (mPendingBusEvents) {
				// Drains in FIFO order while holding the list lock, so concurrent
				// addPendingBusEvent calls wait until every queued event has been posted.
				while(mPendingBusEvents.size() > 0){
					Object event = mPendingBusEvents.get(0);
					mPendingBusEvents.remove(0);
					MyLog.log(TAG, "_handleNetworkConnectStateChange() : re-post event:" + event);
					
					EventBus.getDefault().post(event);
				}
			}
			
		}
	}
}
