/*
 * Searches videos by keyword using a URL template that comes from the JS engine, with the
 * URL-encoded keyword put in place of ${keyword}. A JS function turns the response body into JSON,
 * which is parsed into YoukuItem objects on a fresh thread. A YoukuSearchEvent carrying the search
 * word is then posted. On success it also carries the item list; on a network error it carries
 * only the word. Nothing is sent and nothing is posted when no template is available.
 */
package com.brirenix.babytv.model.requests;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.beans.YoukuItem;
import com.brirenix.babytv.model.beans.YoukuSearchEvent;
import com.brirenix.babytv.model.js.JsEngine;
import com.brirenix.hanju.tv_library.common.EncodeUtil;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.ralmeza.common.httputil.CustomHttpHeadersStringRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public class YoukuVideoSearchRequest {

	public static void request(final String searchWord) {
		String urlTemplate = JsEngine.getResult("getYoukuUrl", new String[0]);
		// Returning here posts no event, so subscribers waiting on this search get no reply.
		if (StringUtil.isEmpty(urlTemplate)) {
			return;
		}
		// replace substitutes every occurrence of the placeholder.
		urlTemplate = urlTemplate.replace("${keyword}", EncodeUtil.getEncodedParam(searchWord));
		StringRequest req = new CustomHttpHeadersStringRequest(urlTemplate, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						// The JS conversion and JSON parsing run off the response callback thread,
						// and the event is posted from this background thread.
						new Thread() {
							@Override
							public void run() {
								super.run();
								YoukuSearchEvent event = new YoukuSearchEvent();
								try {
									String result = JsEngine.getResult("warpYoukuSearchResult", new String[]{response});
									if (!StringUtil.isEmpty(result)) {
										List<YoukuItem> itemList = JSON.parseArray(result, YoukuItem.class);
										if (itemList != null) {
											for (YoukuItem item : itemList) {
												// Any series count of zero or below is raised to 1.
												// Items with no series view are left as they are.
												if (item.getSeriesView() != null && item.getSeriesView().getCount() <= 0) {
													item.getSeriesView().setCount(1);
												}
											}
										}
										// If the JS result is empty, or parsing throws, the list
										// is never set and the event carries only the search word.
										event.setYoukuItemList(itemList);
									}
								} catch (Exception e) {
									e.printStackTrace();

								}
								event.setSearchWord(searchWord);
								EventBus.getDefault().post(event);
							}
						}.start();
					}
		}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// An event with no list is how subscribers learn that the request failed.
						YoukuSearchEvent event = new YoukuSearchEvent();
						event.setSearchWord(searchWord);
						EventBus.getDefault().post(event);
					}

				});
		MyApplication.getInstance().getReqQ().add(req);

	}

}
