/*
 * Tracks UI owners that are paused and holds EventBus events meant for them until they resume.
 * Owners are held through weak references, and each public call scans the list under its lock,
 * dropping owners that were collected. pauseBusEvent decides whether an event is held here, handed
 * to the network state while offline, or left to the caller; enterResume then replays the held
 * events.
 */
package com.ralmeza.common.data;

import com.ralmeza.common.logger.MyLog;
import com.ralmeza.common.network.NetworkState;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIBackgroundBusEventKeeper {

	private static final String TAG = "UIBackgroundBusEventKeeper";

	private List<UIOwnerBusEventsInfo> mPausedUIOwners = Collections
			.synchronizedList(new ArrayList<UIOwnerBusEventsInfo>());
	

	private static class UIOwnerBusEventsInfo {
		public WeakReference<Object> uiOwnerWRef;
		
		public List<Object> pendingBusEvents = new ArrayList<Object>();
	}

	/**
	 * 查找 uiOwner 对应的记录，同时清除已被回收的 owner 记录
	 */
	private UIOwnerBusEventsInfo _scan(Object uiOwner) {
		UIOwnerBusEventsInfo foundOwnerInfo = null;

		UIOwnerBusEventsInfo curOwnerInfo = null;
		Object curOwner = null;
		// Walks backwards so that removing a collected entry does not shift the indices still to
		// be visited.
		for (int i = mPausedUIOwners.size() - 1; i >= 0; i--) {
			curOwnerInfo = mPausedUIOwners.get(i);
			curOwner = curOwnerInfo.uiOwnerWRef.get();
			if (curOwner == null) {
				mPausedUIOwners.remove(i);
			} else if (curOwner == uiOwner) {
				foundOwnerInfo = curOwnerInfo;
			}
		}

		return foundOwnerInfo;
	}
	
	private void _addUIOwner(Object uiOwner) {
		UIOwnerBusEventsInfo newInfo = new UIOwnerBusEventsInfo();
		newInfo.uiOwnerWRef = new WeakReference<Object>(uiOwner);

		mPausedUIOwners.add(newInfo);
	}
	
	public void enterPause(Object uiOwner) {
		synchronized (mPausedUIOwners) {
			UIOwnerBusEventsInfo foundOwnerInfo = _scan(uiOwner);
			if (foundOwnerInfo == null) {
				_addUIOwner(uiOwner);
			}
		}
	}
	
	public void enterResume(Object uiOwner) {
		synchronized (mPausedUIOwners) {
			UIOwnerBusEventsInfo ownerInfo = _scan(uiOwner);

			// The record is dropped on resume, so later events reach the visible owner directly.
			if (ownerInfo != null) {
				mPausedUIOwners.remove(ownerInfo);
				// Replays from the end of the list, so the most recently held event is posted
				// first.
				for(int i = ownerInfo.pendingBusEvents.size()-1; i>=0; i--) {
					EventBus.getDefault().post(ownerInfo.pendingBusEvents.get(i));
					ownerInfo.pendingBusEvents.remove(i);
				}
			}
		}
	}
	
	/**
	 * Returns true when the event should not be delivered now. A null owner also returns true,
	 * though the event is stored nowhere.
	 */
	public boolean pauseBusEvent(Object uiOwner, Object busEvent) {
		boolean ret = false;
		if (uiOwner == null) {
			ret = true;
		} else {
			synchronized (mPausedUIOwners) {
				UIOwnerBusEventsInfo ownerInfo = _scan(uiOwner);
				MyLog.log(TAG, "pauseBusEvent()"
					+" : _scan() return ownerInfo=" + ownerInfo + ", .NetworkState.isConnected()" + NetworkState.getInstance().isConnected());
				if (ownerInfo != null) {
					// While offline, the event goes to the network state even for a paused owner,
					// so a later resume does not replay it.
					if(!NetworkState.getInstance().isConnected()) {
						NetworkState.getInstance().addPendingBusEvent(busEvent);
					}else{
						ownerInfo.pendingBusEvents.add(busEvent);
					}
					ret = true;
				}else {
					// When connected, an owner that is not paused keeps its event and the method
					// returns false.
					if(!NetworkState.getInstance().isConnected()) {
						NetworkState.getInstance().addPendingBusEvent(busEvent);
						ret =  true;
					}
				}
			}
		}
		return ret;
	}
	
}
