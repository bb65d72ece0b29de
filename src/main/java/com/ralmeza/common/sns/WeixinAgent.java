/*
 * Holds one process-wide WeChat API handle and builds share requests for images, emoji files and
 * web pages. init must run with an activity before any share method, since each share sends
 * through the handle it creates and the web-page path also reads resources from that activity;
 * deinit unregisters and clears both. Image shares to a friend and all web-page shares attach a
 * thumbnail scaled to 150 by 150, replaced by a further compressed one when the encoded bytes
 * exceed 32000. The scene is chosen per call: a chat session for friends, the timeline for the
 * friend circle.
 */
package com.ralmeza.common.sns;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.config.IAppKeys;
import com.ralmeza.common.utils.BitmapUtil;
import com.ralmeza.common.utils.DownloadUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信API的接入封装
 */
public class WeixinAgent {
	private static final String TAG = "WeixinAgent";

	/**
	 * Lazily created single instance; getInstance checks it once outside and once inside the class
	 * lock, so only the first callers take the lock.
	 */
	private static WeixinAgent me = null;

	private Activity mActivity;
	/**
	 * Null before init and after deinit; isInitialized reports exactly this.
	 */
	private IWXAPI mWxApi;

	public static WeixinAgent getInstance() {
		if (null == me) {
			synchronized (WeixinAgent.class) {
				if (null == me) {
					me = new WeixinAgent();
				}
			}
		}
		return me;
	}

	private WeixinAgent() {}

	public boolean isInitialized() {
		return (null != mWxApi);
	}

	public void init(Activity activity) {
		mActivity = activity;
		String appKey = GlobalConfig.getInstance().getIAppKeys().getAppKey(IAppKeys.VENDOR_WEIXIN);
		// The handle is built from the application context rather than the activity itself.
		mWxApi = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), appKey);
		mWxApi.registerApp(appKey);
	}

	/**
	 * Unregistering and detaching run only when an activity was set by init; otherwise both fields
	 * are just cleared.
	 */
	public void deinit() {
		if (null != mActivity) {
			mWxApi.unregisterApp();
			mWxApi.detach();
		}
		mActivity = null;
		mWxApi = null;
	}

	/**
	 * 分享美图给微信好友
	 * 
	 */
	public void shareToFriend(Bitmap bitmap) {
		_share(bitmap, true);
	}

	/**
	 * 分享美图给微信朋友圈
	 * 
	 */
	public void shareToFriendCircle(Bitmap bitmap) {
		_share(bitmap, false);
	}

	/**
	 * 分享表情给微信
	 * 
	 */
	public void shareEmojiToWeixin(String path) {
		// The emoji file path is the payload, and the same file is decoded to build a 99 by 99
		// thumbnail; the request always goes to a chat session.
		WXEmojiObject emojiObject = new WXEmojiObject();
		emojiObject.setEmojiPath(path);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = emojiObject;
		Bitmap emojiBitmap = BitmapFactory.decodeFile(path);
		Bitmap thumbnail = BitmapUtil
				.createBitmapThumbnail(emojiBitmap, 99, 99);
		msg.setThumbImage(thumbnail);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.transaction = "img"	+ String.valueOf(System.currentTimeMillis());
		req.scene = SendMessageToWX.Req.WXSceneSession;
		mWxApi.sendReq(req);
	}

	/**
	 * Shared by both image share methods: isToFriend picks the session scene and is the only case
	 * that attaches a thumbnail, while the timeline share sends the image alone.
	 */
	private void _share(Bitmap bitmap, boolean isToFriend) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = new WXImageObject(bitmap);
		msg.description = "我在头像大师APP里发现一张炫酷的头像，分享给你哦~";
		if (isToFriend) {
			msg.thumbData = DownloadUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
			// The 150 by 150 thumbnail is encoded first; only when it exceeds 32000 bytes is it
			// swapped for the separately compressed thumbnail, whose size is not checked again.
			if (msg.thumbData.length > 32000) {
				Bitmap compressedBitmap = DownloadUtil.createBitmapThumbnail(bitmap);
				msg.thumbData = DownloadUtil.BitmapToBytes(compressedBitmap);
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isToFriend ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		mWxApi.sendReq(req);
		// Recycles the caller's bitmap after sending, so it must not be reused.
		bitmap.recycle();
	}

	/**
	 * 分享无聊链接到朋友圈
	 * 
	 */
	public void shareWuliaoToCircle(String title, String url, Bitmap bitmap) {
		shareWebPageToWeixin(title, url, bitmap, false);
	}

	/**
	 * 分享无聊链接给微信好友
	 * 
	 */
	public void shareWuliaoToFriend(String desc, String url, Bitmap bitmap) {
		// The desc argument is passed in the title position; where it ends up in the message
		// depends on whether a bitmap is given.
		shareWebPageToWeixin(desc, url, bitmap, true);
	}

	private void shareImageToWeixin(String title, String url, Bitmap bm, boolean isToFriend) {
		WXMediaMessage msg = new WXMediaMessage();
		WXImageObject item = new WXImageObject(bm);
		item.imagePath = url;
		item.imageUrl = url;
		msg.mediaObject = item;
		if (bm != null) {
			// 由于微信对分享的缩略图大小有限制，总共是32KB，所以缩略图不能超过32K
			msg.thumbData = DownloadUtil.bmpToByteArray(Bitmap.createScaledBitmap(bm, 150, 150, true), true);
			if (msg.thumbData.length > 32000) {
				Bitmap compressedBitmap = DownloadUtil.createBitmapThumbnail(bm);
				msg.thumbData = DownloadUtil.BitmapToBytes(compressedBitmap);
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isToFriend ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		mWxApi.sendReq(req);
		bm.recycle();
	}

	/**
	 * With a caller bitmap, title fills the title and description is empty; without one, a friend
	 * share puts the text only in description, a circle share uses it for both, and the thumbnail
	 * comes from the configured default share image decoded from the activity's resources.
	 */
	private void shareWebPageToWeixin(String title, String url, Bitmap bm, boolean isToFriend) {
		WXWebpageObject item = new WXWebpageObject();
		item.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(item);
		if (bm != null) {
			msg.title = title;
			msg.description = "";

			msg.thumbData = DownloadUtil.bmpToByteArray(Bitmap.createScaledBitmap(bm, 150, 150, true), true);
			if (msg.thumbData.length > 32000) {
				// 由于微信对分享的缩略图大小有限制，总共是32KB，所以缩略图不能超过32K
				Bitmap compressedBitmap = DownloadUtil.createBitmapThumbnail(bm);
				msg.thumbData = DownloadUtil.BitmapToBytes(compressedBitmap);
			}
		} else {
			if (isToFriend) {
				msg.title = "";
				msg.description = title;
			} else {
				msg.title = title;
				msg.description = title;
			}

			Bitmap shareImage = BitmapFactory.decodeResource(mActivity.getResources(),
					GlobalConfig.getInstance().getDefaultShareImage());
			msg.thumbData = DownloadUtil.bmpToByteArray(Bitmap.createScaledBitmap(shareImage, 150, 150, true), true);
			if (msg.thumbData.length > 32000) {
				// 由于微信对分享的缩略图大小有限制，总共是32KB，所以缩略图不能超过32K
				Bitmap compressedBitmap = DownloadUtil.createBitmapThumbnail(shareImage);
				msg.thumbData = DownloadUtil.BitmapToBytes(compressedBitmap);
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isToFriend ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// This path never recycles the bitmap, so the caller keeps ownership of it.
		mWxApi.sendReq(req);
	}

}
