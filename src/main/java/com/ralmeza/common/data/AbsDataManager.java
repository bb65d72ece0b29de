/*
 * Base for data managers. It posts and cancels Volley requests through one static queue shared by
 * all subclasses. It also keeps a static token-to-object registry for data sources and passes
 * pause and resume of a UI owner to a per-instance event keeper. Subclasses supply sources by
 * overriding the onGet hooks, which return null by default.
 */
package com.ralmeza.common.data;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ralmeza.common.config.GlobalConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsDataManager {

	private UIBackgroundBusEventKeeper mBackgroundBusEventKeeper = new UIBackgroundBusEventKeeper();
	
	private static RequestQueue sReqQ;

	protected UIBackgroundBusEventKeeper getBusEventKeeper() {
		return mBackgroundBusEventKeeper;
	}
	
	/**
	 * Must be called before postRequest or cancelPendingRequests, because both dereference the
	 * shared queue.
	 */
	public static synchronized void setVolleyRequestQueue(RequestQueue rq) {
		sReqQ = rq;
	}
	
	private static Map<String, Object> gGlobalScopeObjects = Collections
			.synchronizedMap(new HashMap<String, Object>());

	public static void registerGlobalScope(String token, Object obj) {
		gGlobalScopeObjects.put(token, obj);
	}

	/**
	 * The object registered under the token is cast, so it must be an IImageSource; an unknown
	 * token yields null.
	 */
	public static IImageSource getImageSourceByToken(String token) {
		return (IImageSource) gGlobalScopeObjects.get(token);
	}

	public static void unregisterGlobalScope(String token) {
		gGlobalScopeObjects.remove(token);
	}

	protected String getServerHost() {
		return GlobalConfig.getInstance().getBackendHost();
	}

	/**
	 * 页面切换到后台，使用此方法暂停相关的网络请求
	 */
	public void pauseBackgroundRequests(Object uiOwner) {
		getBusEventKeeper().enterPause(uiOwner);
	}

	/**
	 * 页面切换到前台显示，可根据需要使用此方法恢复被暂停的网络请求
	 */
	public void resumeBackgroundRequests(Object uiOwner) {
		getBusEventKeeper().enterResume(uiOwner);
	}

	public synchronized void cancelPendingRequests(Object tag) {
		sReqQ.cancelAll(tag);
	}

	protected synchronized void postRequest(Request<?> request) {
		sReqQ.add(request);
	}

	public IImageSource getImageSource(Bundle b) {
		return onGetImageSource(b);
	}

	protected IImageSource onGetImageSource(Bundle b) {
		return null;
	}
	
	public IJokeSource getJokeSource(Bundle b) {
		return onGetJokeSource(b);
	}

	protected IJokeSource onGetJokeSource(Bundle b) {
		return null;
	}

}
