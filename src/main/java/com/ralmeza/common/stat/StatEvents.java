/*
 * Collects the string event ids handed to the statistics helpers, grouped by area: the feed of
 * jokes, pictures and videos, share counts per channel, image design and editing actions, and page
 * time. Each top-level constant's value is its own name in lower case, so an id seen in reported
 * data maps straight back to its constant. The nested class holds short channel values instead of
 * event ids.
 */
package com.ralmeza.common.stat;

/**
 * 头像大师：统计事件ID<br>
 * <br>
 */
public class StatEvents {
	/** 查看主页无聊猫 */
	public static final String VIEW_MAIN_PAGE_WULIAO_COUNT = "view_main_page_wuliao_count";
	/**
	 * Time counterpart of the view count id above; it shares the prefix and differs only in ending
	 * with _time instead of _count.
	 */
	public static final String VIEW_MAIN_PAGE_WULIAO_TIME = "view_main_page_wuliao_time";
	/** 收到推送 */
	public static final String RECEIVE_PUSH_COUNT = "receive_push_count";
	/** 点击推送 */
	public static final String CLICK_PUSH_COUNT = "click_push_count";
	/** 无聊段子 */
	public static final String CLICK_WULIAO_PUSH_COUNT = "click_wuliao_push_count";
	/** 统计点击搞笑图片 */
	public static final String CLICK_PHOTO_TAB_COUNT = "click_photo_tab_count";
	/**
	 * Share counterpart of the photo tab click id; it counts shares from the picture feed.
	 */
	public static final String SHARE_PHOTO_COUNT = "share_photo_count";
	/** 统计点击无聊段子 */
	public static final String CLICK_JOKE_TAB_COUNT = "click_joke_tab_count";
	/**
	 * Share counterpart of the joke tab click id; it counts shares from the joke feed.
	 */
	public static final String SHARE_JOKE_COUNT = "share_joke_count";
	/** 初始化下拉之后可以刷新 */
	public static final String REFRESH_WULIAO_HAS_NEW_DATA = "refresh_wuliao_has_new_data";
	/** 初始化下拉之后没有最新数据  */
	public static final String REFRESH_WULIAO_NO_NEW_DATA = "refresh_wuliao_no_new_data";
	/** 向上滑动自动加载更多 */
	public static final String LOAD_MORE_WULIAO_COUNT = "load_more_wuliao_count";
	/** 点击搞笑视频 */
	public static final String CLICK_VIDEO_TAB_COUNT = "click_video_tab_count";
	/**
	 * Share counterpart of the video tab click id; it counts shares from the video feed.
	 */
	public static final String SHARE_VIDEO_COUNT = "share_video_count";
	/** 查看无聊段子评论 */
	public static final String VIEW_WULIAO_COMMENT_COUNT = "view_wuliao_comment_count";
	/** 添加到收藏 */
	public static final String ADD_TO_FAVORITES = "add_to_favorites";
	/** 点击无聊猫页面 */
	public static final String CLICK_WULIAO_TAB_COUNT = "click_wuliao_tab_count";
	/** 统计搞笑视频视频播放出错 */
	public static final String PLAY_VIDEO_ERROR_COUNT = "play_video_error_count";
	/** 统计搞笑视频点击播放  */
	public static final String CLICK_VIDEO_PLAY = "click_video_play";
	/** 统计搞笑视频视频保存 */
	public static final String CLICK_SAVE_VIDEO_COUNT = "click_save_video_count";
	/** 统计搞笑视频点击录制 */
	public static final String CLICK_VIDEO_RECORD_COUNT = "click_video_record_count";
	/** 统计搞笑视频选择贴纸 */
	public static final String CLICK_VIDEO_STICKER_COUNT = "click_video_sticker_count";
	/** 统计搞笑视频选择特效 */
	public static final String CLICK_VIDEO_EFFECT_COUNT = "click_video_effect_count";
	/** 统计搞笑视频点击摄像头 */
	public static final String CLICK_CAMERA_COUNT = "click_camera_count";
	/** 统计分享到新浪微博次数 */
	public static final String SHARE_TO_WEIBO = "share_to_weibo";
	/**
	 * Video-only variant of the Weibo share id above; the same pairing of a general id and a video
	 * id repeats for each channel below.
	 */
	public static final String SHARE_VIDEO_TO_WEIBO = "share_video_to_weibo";
	/** 统计分享到QQ空间次数 */
	public static final String SHARE_TO_QQ_ZONE = "share_to_qq_zone";
	/**
	 * Video-only variant of the QQ zone share id above.
	 */
	public static final String SHARE_VIDEO_TO_QQ_ZONE = "share_video_to_qq_zone";
	/** 统计分享到QQ好友次数 */
	public static final String SHARE_TO_QQ_FRIEND = "share_to_qq_friend";
	/**
	 * Video-only variant of the QQ friend share id above.
	 */
	public static final String SHARE_VIDEO_TO_QQ_FRIEND = "share_video_to_qq_friend";
	/** 统计分享到微信朋友圈次数  */
	public static final String SHARE_TO_WEIXIN_CIRCLE = "share_to_weixin_circle";
	/**
	 * Video-only variant of the WeChat circle share id above.
	 */
	public static final String SHARE_VIDEO_TO_WEIXIN_CIRCLE = "share_video_to_weixin_circle";
	/** 统计分享到微信好友次数 */
	public static final String SHARE_TO_WEIXIN_FRIEND = "share_to_weixin_friend";
	/**
	 * Video-only variant of the WeChat friend share id above.
	 */
	public static final String SHARE_VIDEO_TO_WEIXIN_FRIEND = "share_video_to_weixin_friend";
	/** 无聊猫列表 分享无聊链接 图文+视频 */
	public static final String SHARE_WULIAO_TOTAL_COUNT = "share_wuliao_total_count";
	
	/** 美图-首页-tab设计 */
	public static final String CLICK_DESIGN = "click_design";
	/** 美图-首页-更多表情 */
	public static final String CLICK_MORE_FACE = "click_more_face";
	/** 美图-预览-收藏头像 */
	public static final String SAVE_DESIGN = "save_design";
	/** 美图-预览-一键设置 */
	public static final String SET_DESIGN_TO_QQ_FACE = "set_design_to_qq_face";
	/** 美图-预览-分享至微信好友 */
	public static final String SHARE_DESIGN_TO_WEIXIN_FRIEND = "share_design_to_weixin_friend";
	/** 美图-预览-分享至微信朋友圈 */
	public static final String SHARE_DESIGN_TO_WEIXIN_CIRCLE = "share_design_to_weixin_circle";
	/** 美图-预览-分享至新浪微博 */
	public static final String SHARE_DESIGN_TO_WEIBO = "share_design_to_weibo";
	/** 美图-预览-分享至QQ好友 */
	public static final String SHARE_DESIGN_TO_QQ_FRIEND = "share_design_to_qq_friend";
	/** 美图-预览-分享至QQ空间 */
	public static final String SHARE_DESIGN_TO_QQ_ZONE = "share_design_to_qq_zone";
	
	
	/** 美图-搜索-输入关键字搜索*/
	public static final String SEARCH_IMAGE = "search_image";
	/** 大图-使用-表情贴纸*/
	public static final String USE_IMAGE_STICKER = "use_image_sticker";
	/** 大图-使用-文字贴纸*/
	public static final String USE_TEXT_STICKER = "use_text_sticker";
	/** 大图-使用-滤镜效果*/
	public static final String USE_IMAGE_FILTER = "use_image_filter";
	/** 大图-使用-保存图像*/
	public static final String SAVE_FACE_IMAGE = "save_face_image";
	/** 大图-使用-设置为QQ头像*/
	public static final String SET_QQ_FACE = "set_qq_face";
	/** 搞笑-视频-下载搞笑拳图片*/
	public static final String CLICK_DOWNLOAD_GAOXIAOQUAN = "click_download_gaoxiaoquan";
	/** 搞笑-页面时间-无聊tab*/
	public static final String WULIAO_TAB_USE_TIME = "wuliao_tab_use_time";

	
	/**
	 * Channel values rather than event ids; unlike the outer constants they do not mirror their
	 * names, for example ShareSina is "sina" and ShareWeiXinCircle is "weixincircle".
	 */
	public static final class CountType {
		/** 在QQ好友中分享 */
		public static final String ShareQQ = "qq";
		/** 在QQ空间中分享 */
		public static final String ShareQQZone = "qq_zone";
		/** 在微信好友中分享 */
		public static final String ShareWeiXin = "weixin";
		/** 在微信朋友圈中分享 */
		public static final String ShareWeiXinCircle = "weixincircle";
		/** 在新浪微博中分享 */
		public static final String ShareSina = "sina";

	}

}
