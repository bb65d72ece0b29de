/*
 * Wraps the Weibo share SDK so an activity can post an image, or a text with an optional image and
 * link, to Weibo. Each share method creates a new share API for the held activity using the
 * configured Weibo app key, registers it, packs a multi-message and sends it in one request, so no
 * API object is kept between calls. Any exception along the way is caught and logged, and callers
 * get no error back.
 */
package com.ralmeza.common.sns;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ralmeza.common.AppSettings;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.config.IAppKeys;
import com.ralmeza.common.logger.MyLog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博API的接入封装
 */
public class WeiboAgent {
	private static final String TAG = "WeiboAgent";

	/**
	 * Activity handed to the SDK every time a share API is created; it is set only in the
	 * constructor.
	 */
	private Activity mActivity;

	public WeiboAgent(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 分享美图到微博
	 * 
	 */
	public void shareToWeibo(Bitmap bitmap) {
		MyLog.log(TAG, "shareToWeibo() : entered.");
		try {
			IWeiboShareAPI weiboAPI = WeiboShareSDK.createWeiboAPI(mActivity, GlobalConfig
					.getInstance().getIAppKeys().getAppKey(IAppKeys.VENDOR_WEIBO));
			// Registration runs on every call because the API object is built anew each time.
			weiboAPI.registerApp();
			WeiboMultiMessage msg = new WeiboMultiMessage();
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			TextObject textObject = new TextObject();
			textObject.text = "我在头像大师APP里发现一张炫酷的头像，分享给你们~";

			msg.imageObject = imageObject;
			msg.textObject = textObject;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The transaction id is a prefix followed by the current millisecond count, so two
			// calls get distinct ids unless they fall in the same millisecond.
			request.transaction = "img" + String.valueOf(System.currentTimeMillis());
			request.multiMessage = msg;
			weiboAPI.sendRequest(request);

			// The bitmap is recycled right after sending, so the caller must not use it
			// afterwards; if an exception is thrown earlier, recycling is skipped.
			bitmap.recycle();
		} catch (Exception e) {
			MyLog.log(TAG, "shareToWeibo() exception e=" + e.getMessage(), e.getStackTrace());
		}
	}


	/**
	 * 分享无聊段子给微博
	 * 
	 */
	public void shareWuliaoToWeibo(String content, Bitmap bitmap, String webpageUrl) {
		MyLog.log(TAG, "shareWuliaoToWeibo() : entered.");
		try {
			IWeiboShareAPI weiboAPI = WeiboShareSDK.createWeiboAPI(mActivity, GlobalConfig
					.getInstance().getIAppKeys().getAppKey(IAppKeys.VENDOR_WEIBO));
			weiboAPI.registerApp();
			WeiboMultiMessage msg = new WeiboMultiMessage();
			// The image part is optional: with a null bitmap only the text part is sent.
			if (bitmap != null) {
				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject(bitmap);
				msg.imageObject = imageObject;
			}
			TextObject textObject = new TextObject();
			// Only null triggers the fallback of the app name plus a fixed phrase; an empty string
			// is kept as it is.
			if (content == null) {
				content = AppSettings.getAppName() + "APP好有趣！";
			}
			// The text always ends with the app name between # marks, a fixed phrase and the link,
			// so content "hi", app name X and url U give "hi#X#" then the phrase then "U"; a null
			// url is appended as the text "null".
			textObject.text = content + "#" + AppSettings.getAppName() + "#看搞笑段子图片视频请戳"
					+ webpageUrl;
			msg.textObject = textObject;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = "wuliao" + String.valueOf(System.currentTimeMillis());
			request.multiMessage = msg;
			// Unlike shareToWeibo, this method does not recycle the bitmap, so the caller keeps
			// ownership of it.
			weiboAPI.sendRequest(request);

		} catch (Exception e) {
			MyLog.log(TAG, "shareWuliaoToWeibo() exception e=" + e.getMessage(), e.getStackTrace());
		}
	}

}
