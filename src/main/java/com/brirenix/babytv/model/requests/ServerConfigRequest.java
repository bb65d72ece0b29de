/*
 * Fetches the app's global configuration from the backend's /api/common/configs endpoint and
 * caches its templates, recommended tags and play-on-page flag in AppPref. The getters read only
 * that cache; when a template or the tags are empty, they clear the success timestamp and start a
 * fetch, then return the empty value at once, so the fresh value is only seen on a later call.
 * request() skips the network call for an hour after the last success. A parsed response posts a
 * ServerConfigSuccessEvent.
 */
package com.brirenix.babytv.model.requests;

import android.text.format.DateUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.event.ServerConfigSuccessEvent;
import com.brirenix.babytv.model.beans.ServerConfigResult;
import com.brirenix.babytv.model.js.JsEngine;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

public class ServerConfigRequest {
	private static final String KEY_source_template = "config_source_template";
	private static final String KEY_search_template = "config_search_template";
	private static final String KEY_yk_template     = "config_yk_template";
	private static final String KEY_recommend_tags  = "config_recommend_tags";
	/**
	 * Holds the wall-clock millis of the last response that carried a source template; 0 means no
	 * success yet, or that a refresh was forced.
	 */
	private static final String last_request_config_success_time = "last_request_config_success_time";
	private static final String KEY_play_on_page 	= "config_play_on_page";

	public static String getRecommendTags() {
		String tags = AppPref.getString(KEY_recommend_tags, null);
		// Zeroing the timestamp first lets request() get past its one-hour throttle, so a missing
		// value is fetched even right after a successful response that lacked it.
		if (StringUtil.isEmpty(tags)) {
			AppPref.setLong(last_request_config_success_time, 0);
			request();
		}
		return tags;
	}

	public static String getSource_template() {
		String template = AppPref.getString(KEY_source_template, null);
		if (StringUtil.isEmpty(template)) {
			AppPref.setLong(last_request_config_success_time, 0);
			request();
		}
		return template;
	}

	public static String getSearch_template() {
		String template = AppPref.getString(KEY_search_template, null);
		if (StringUtil.isEmpty(template)) {
			AppPref.setLong(last_request_config_success_time, 0);
			request();
		}
		return template;
	}
	
	public static String getYk_template() {
		String template = AppPref.getString(KEY_yk_template, null);
		if (StringUtil.isEmpty(template)) {
			AppPref.setLong(last_request_config_success_time, 0);
			request();
		}
		return template;
	}

	/**
	 * Unlike the getters above, a false here never triggers a fetch, because false is also the
	 * default.
	 */
	public static boolean getPlay_on_page() {
		return AppPref.getBoolean(KEY_play_on_page, false);
	}

	public static void request() {
		long last_time = AppPref.getLong(last_request_config_success_time, 0);
		// Example: with the last success 30 minutes ago, 1,800,000 < 3,600,000 and the call
		// returns. With a stored 0, any current time passes the check.
		if (System.currentTimeMillis() - last_time < DateUtils.HOUR_IN_MILLIS) {
			return;
		}

		String url = GlobalConfig.getInstance().getBackendHost() + "/api/common/configs";
		StringRequest req = new CustomHttpHeadersStringRequest(url, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							ServerConfigResult result = JSON.parseObject(response.toString(), ServerConfigResult.class);
							if (result != null && result.getGlobalConfigs() != null) {
								String source_template = result.getGlobalConfigs().getSource_template();
								String search_template = result.getGlobalConfigs().getSearch_template();
								String yk_template     = result.getGlobalConfigs().getYk_template();
								String tags            = result.getGlobalConfigs().getTags();
								// Only a non-empty source template counts as a success and
								// restarts the throttle. The search and yk templates are saved
								// only inside this branch, so they are dropped when the source
								// template is missing.
								if (!StringUtil.isEmpty(source_template)) {
									AppPref.setLong(last_request_config_success_time, System.currentTimeMillis());
									AppPref.setString(KEY_source_template, source_template);
									if (!StringUtil.isEmpty(search_template)) {
										AppPref.setString(KEY_search_template, search_template);
									}
									if (!StringUtil.isEmpty(yk_template)) {
										AppPref.setString(KEY_yk_template, yk_template);
										// This runs only after the new yk template has been saved.
										JsEngine.getYkScript();
									}
								}

								// Tags and the play-on-page flag are stored whether or not the
								// source template was present.
								if (!StringUtil.isEmpty(tags)) {
									AppPref.setString(KEY_recommend_tags, tags);
								}

								Boolean play_on_page = result.getGlobalConfigs().getPlay_on_page();
								// A missing flag is stored as false, which overwrites any earlier
								// true value.
								AppPref.setBoolean(KEY_play_on_page, play_on_page == null ? false : play_on_page);
							}
							// The event is also posted when the body parses to null or has no
							// global configs. It is not posted when parsing throws or the request
							// fails.
							EventBus.getDefault().post(new ServerConfigSuccessEvent());
						} catch (Exception e) {}
					}
		}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {}

		});
		MyApplication.getInstance().getReqQ().add(req);
	}
}
