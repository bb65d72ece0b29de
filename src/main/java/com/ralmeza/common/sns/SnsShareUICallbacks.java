package com.ralmeza.common.sns;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 统一封装 QQ、微信、微博的分享接口
 *
 * */
public interface SnsShareUICallbacks {
	
	/**
	 * Implemented by SnsShareHandler, which checks that the matching agent is initialized before
	 * sharing.
	 */
	public void onShareToQQFriend(String shareImgUrl, String shareImgLocalPath);
	
	public void onShareToQQCircle(String shareImgUrl, String shareImgLocalPath);
	
	public void onSetQQAvatar(String shareImgLocalPath);

    public void onShareToWeixinFriend(Bitmap shareBitmap);

    public void onShareToWeixinCircle(Bitmap shareBitmap);

    public void onShareEmojiToWeixin(String shareImgLocalPath);

    public void onShareToWeibo(Bitmap shareBitmap);

    /**
     * The text goes through QQ's send-to-my-computer call.
     */
    public void onShareTextToQQ(String text);


    /**
     * 在线分享到qq好友，发图文消息
     *
     * @param content 分享的文字内容
     * @param url 小图url
     * @param targetUrl 分享链接
     * @param type 分享类型（1为段子，2为图集、3为视频）
     */
    public void onWuliaoShareToQQFriend(String content, String url, String targetUrl, int type);

    /**
     * 在线分享到qq空间，发图文消息
     *
     * @param title 分享的文字内容
     * @param imgUrlList 分享的图片url列表，如果为空，则使用默认图片
     * @param url 分享链接
     * @param type 分享类型（1为段子，2为图集、3为视频）
     */
    public void onWuliaoShareToQQCircle(String title, ArrayList<String> imgUrlList, String url, int type);

    /**
     * 在线分享到微信朋友，分享图文消息
     *
     * @param content 分享的文字内容
     * @param url 分享链接
     * @param thumb 小图
     * @param type 分享类型（1为段子，2为图集、3为视频）
     */
    public void onWuliaoShareToWeixinFriend(String content, String url, Bitmap thumb, int type);

    /**
     * Same parameters as the friend variant, but posts to the Weixin circle.
     */
    public void onWuliaoShareToWeixinCircle(String content, String url, Bitmap thumb, int type);

    /**
     * type uses the same 1/2/3 codes as the other wuliao calls.
     */
    public void onWuliaoShareToWeibo(String content, Bitmap thumb, String url, boolean isVideo, int type);


    /**
     * 摄像分享到微信好友
     * @param title 分享标题
     * @param url 分享链接
     * @param thumb 小图
     */
    public void onCameraShareToWeixinFriend(String title, String url, Bitmap thumb);

    /**
     * Camera variants carry no type and are counted under video event names.
     */
    public void onCameraShareToWeixinCircle(String content, String url, Bitmap thumb);

    public void onCameraShareToQQFriend(String content, String url, String targetUrl);

    public void onCameraShareToQQCircle(String title, ArrayList<String> imgUrlList, String url);

    public void onCameraShareToWeibo(String content, Bitmap thumb, String url);

}
