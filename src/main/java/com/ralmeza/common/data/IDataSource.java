/*
 * Contract for asynchronous data sources. A request reports back through Listener with data or an
 * error, the source tracks whether a request is in flight, and it can be registered globally by
 * token.
 */
package com.ralmeza.common.data;

import android.os.Bundle;

import java.util.List;

public interface IDataSource {
	public static interface Listener {
		public void onDataAvailable(List<?> list, Bundle extras);
		
		public void onError(String reason, Bundle extras);
	}
	
	public static enum State {

		/**
		 * 空闲，load调用返回true且onDataAvailable/onError已被调用完毕后，状态变回空闲
		 */
		IDLE,
		
		/**
		 * 正忙，load调用返回true，但onDataAvailable/onError尚未被调用
		 */
		BUSY;
	}
	
	public String getToken();
	
	public void setState(State state);
	
	public State getState();
	
	public void registerGlobalScope();
	
	public void ungisterGlobalScope();
	
	public void cancelPendingRequests(Object refTag);
}
