/*
 * Thin static wrappers that report count events to the Umeng analytics agent, either bare or with
 * string attributes; the typed and time variants both build a map and pass it to the map overload.
 */
package com.ralmeza.common.stat;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件
 * 
 */
public class StatEventUtil {
	@SuppressWarnings("unused")
	private static final String TAG = "StatEventUtil";

	public static void onCountEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void onCountEvent(Context context, String eventId, Map<String, String> map) {
		MobclickAgent.onEvent(context, eventId, map);
	}

	/**
	 * 根据服务所属类型进行次数分类统计
	 * 
	 * @param context
	 * @param service_id
	 * @param item
	 */
	public static void onCountEvent(Context context, String service_id, String item) {
		// The item is reported under the attribute key "type", so one event id splits into counts
		// per item.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", item);
		onCountEvent(context, service_id, map);
	}

	public static void onTimeEvent(Context context, String eventId, long duration) {
		Map<String, String> map = new HashMap<String, String>();
		// The duration is sent as a string under the "__ct__" attribute of an ordinary count
		// event, for example 1500 becomes "1500".
		map.put("__ct__", "" + duration);
		onCountEvent(context, eventId, map);
	}

}
