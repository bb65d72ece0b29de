/*
 * Implements SnsShareUICallbacks by routing each share action from the UI to the QQ, Weixin or
 * Weibo agent, first counting a stat event. The QQ and Weixin agents are process-wide singletons;
 * if one is not initialized, the handler opens the main activity and finishes the current one
 * instead of sharing. The Weibo paths have no such check. Image shares pick their event name by
 * mIsForDesign. The Wuliao variants count a per-content-type event plus a total, and the Camera
 * variants count one fixed video event. The host activity must pass onActivityResult through
 * handleActivityResult for QQ login and avatar results to arrive.
 */
package com.ralmeza.common.sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.logger.MyLog;
import com.ralmeza.common.stat.StatEventUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

/**
 * 统一封装 QQ、微信、微博的分享接口，并统计分享次数
 * */
public class SnsShareHandler implements SnsShareUICallbacks {

	private static final String TAG = "SnsShareHandler";

	private Activity mActivity;
	private QQAgent2 mQQAgent;
	private WeixinAgent mWeixinAgent;
    private WeiboAgent mWeiboAgent;
	/**
	 * Set at construction; selects the "share_design_*" and "set_design_*" event names instead of
	 * the plain ones in the image share methods.
	 */
	private boolean mIsForDesign = false;

	public SnsShareHandler(Activity activity, boolean isForDesign) {
		this.mIsForDesign = isForDesign;
		this.mActivity = activity;
		// QQ and Weixin agents are shared singletons, so their init state is shared across
		// handlers; the Weibo agent is created per handler for this activity.
		mQQAgent = QQAgent2.getInstance();
		mWeixinAgent = WeixinAgent.getInstance();
        mWeiboAgent = new WeiboAgent(activity);
	}

	/**
	 * Activity.onActivityResult()回调的时候，传递过来
	 * */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception from the QQ agent is reported to Bugly with postCatchedException and
		// logged, so it does not propagate into the activity's onActivityResult.
		try {
            mQQAgent.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        	CrashReport.postCatchedException(e);
			MyLog.log(TAG, "onActivityResult() : " +
        			"mQQAgent.handleActivityResult() exception e=" + e.getMessage(), e.getStackTrace());
        }
	}

	/**
	 * Fallback for an uninitialized agent: on the UI thread it starts the main activity class
	 * named by GlobalConfig and finishes this one. It does nothing when no activity was given.
	 */
	private void gotoMainActivity() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent newIntent = new Intent(mActivity, GlobalConfig.getInstance()
							.getMainActivityClass());
					mActivity.startActivity(newIntent);
					mActivity.finish();
				}
			});

		}

	}


    @Override
    public void onShareToWeixinFriend(Bitmap shareBitmap) {
        // Counted only when the share is actually attempted.
        if (!mWeixinAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            if (mIsForDesign) {
                StatEventUtil.onCountEvent(mActivity, "share_design_to_weixin_friend");
            } else {
                StatEventUtil.onCountEvent(mActivity, "share_to_weixin_friend");
            }
            mWeixinAgent.shareToFriend(shareBitmap);
        }
    }


    @Override
    public void onShareToWeixinCircle(Bitmap shareBitmap) {
        if (!mWeixinAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            if (mIsForDesign) {
                StatEventUtil.onCountEvent(mActivity, "share_design_to_weixin_circle");
            } else {
                StatEventUtil.onCountEvent(mActivity, "share_to_weixin_circle");
            }
            mWeixinAgent.shareToFriendCircle(shareBitmap);
        }
    }

    @Override
    public void onShareEmojiToWeixin(String imgLocalPath) {
        if (!mWeixinAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            // Emoji shares count no stat event.
            mWeixinAgent.shareEmojiToWeixin(imgLocalPath);
        }
    }

    @Override
    public void onShareTextToQQ(String text) {
        if (!mQQAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            // Text shares to QQ count no stat event either.
            mQQAgent.shareTextToFriend(text);
        }
    }

    @Override
    public void onWuliaoShareToWeixinFriend(String content, String url, Bitmap thumb, int type) {
        if (!mWeixinAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            // Records the content-type event with the platform label, then the overall total; for
            // example, type 2 records "share_photo_count" with "weixin".
            StatEventUtil.onCountEvent(mActivity,
                    getStatStrForWuliaoType(type),
                    "weixin");

            StatEventUtil.onCountEvent(mActivity,
                    "share_wuliao_total_count");

            mWeixinAgent.shareWuliaoToFriend(content, url, thumb);
        }
    }

    @Override
    public void onWuliaoShareToWeixinCircle(String content, String url, Bitmap thumb, int type) {
        if (!mWeixinAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            StatEventUtil.onCountEvent(mActivity,
                    getStatStrForWuliaoType(type),
                    "weixincircle");

            StatEventUtil.onCountEvent(mActivity,
                    "share_wuliao_total_count");

            mWeixinAgent.shareWuliaoToCircle(content, url, thumb);
        }
    }

	@Override
	public void onWuliaoShareToQQFriend(String content, String url, String targetUrl, int type) {
		if (!mQQAgent.isInitialized()) {
			gotoMainActivity();
		} else {
            StatEventUtil.onCountEvent(mActivity,
                    getStatStrForWuliaoType(type),
                    "qq");

            StatEventUtil.onCountEvent(mActivity, "share_wuliao_total_count");
            // The content text goes to shareWuliaoToFriend, which chooses title and summary by
            // whether url is the default thumbnail.
            mQQAgent.shareWuliaoToFriend(content, url, targetUrl);
		}
	}

    @Override
    public void onWuliaoShareToQQCircle(String title, ArrayList<String> imgUrlList, String url, int type) {
        if (!mQQAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            StatEventUtil.onCountEvent(mActivity,
                    getStatStrForWuliaoType(type),
                    "qq_zone");
            StatEventUtil.onCountEvent(mActivity, "share_wuliao_total_count");
            // A null or empty imgUrlList is replaced with the default thumbnail inside
            // shareWuliaoToQZone.
            mQQAgent.shareWuliaoToQZone(title, imgUrlList, url);
        }
    }

	@Override
	public void onWuliaoShareToWeibo(String content, Bitmap thumb, String url, boolean isVideo, int type) {
	    // No init check for Weibo: the event is always counted and the call is forwarded with
	    // content, thumb and url.
	    StatEventUtil.onCountEvent(mActivity,
                getStatStrForWuliaoType(type),
                "sina");

        StatEventUtil.onCountEvent(mActivity, "share_wuliao_total_count");
        mWeiboAgent.shareWuliaoToWeibo(content, thumb, url);
	}

    /**
     * Camera shares reuse the Wuliao agent methods but count only the fixed video event, with no
     * total.
     */
    @Override
    public void onCameraShareToWeixinFriend(String titleNormal, String url, Bitmap thumb) {
        if (!mWeixinAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            StatEventUtil.onCountEvent(mActivity,
                    "share_video_to_weixin_friend");

            mWeixinAgent.shareWuliaoToFriend(titleNormal, url, thumb);
        }
    }

    @Override
    public void onCameraShareToWeixinCircle(String content, String url, Bitmap thumb) {
        if (!mWeixinAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            StatEventUtil.onCountEvent(mActivity,
                    "share_video_to_weixin_circle");

            mWeixinAgent.shareWuliaoToCircle(content, url, thumb);
        }
    }

    @Override
    public void onCameraShareToQQFriend(String content, String url, String targetUrl) {
        if (!mQQAgent.isInitialized()) {
            gotoMainActivity();
        } else {
            StatEventUtil.onCountEvent(mActivity, "share_video_to_qq_friend");

            mQQAgent.shareWuliaoToFriend(content, url, targetUrl);
        }
    }

	@Override
	public void onCameraShareToQQCircle(String title, ArrayList<String> imgUrlList, String url) {
		if (!mQQAgent.isInitialized()) {
			gotoMainActivity();
		} else {
            StatEventUtil.onCountEvent(mActivity, "share_video_to_qq_zone");
            mQQAgent.shareWuliaoToQZone(title, imgUrlList, url);
		}
	}

    @Override
    public void onCameraShareToWeibo(String content, Bitmap thumb, String url) {
        // Counts and forwards without any Weibo init check.
        StatEventUtil.onCountEvent(mActivity, "share_video_to_weibo");
        mWeiboAgent.shareWuliaoToWeibo(content, thumb, url);
    }

    @Override
	public void onShareToQQFriend(String shareImgUrl, String shareImgLocalPath) {
		if (!mQQAgent.isInitialized()) {
			gotoMainActivity();
		} else {
			if (mIsForDesign) {
                StatEventUtil.onCountEvent(mActivity, "share_design_to_qq_friend");
            } else {
                StatEventUtil.onCountEvent(mActivity, "share_to_qq_friend");
            }
			// The QQ friend share sends the local file path.
			mQQAgent.shareToQQ(shareImgLocalPath);
		}
	}

	@Override
	public void onShareToQQCircle(String shareImgUrl, String shareImgLocalPath) {
		if (!mQQAgent.isInitialized()) {
			gotoMainActivity();
		} else {
			if (mIsForDesign) {
                StatEventUtil.onCountEvent(mActivity, "share_design_to_qq_zone");
            } else {
                StatEventUtil.onCountEvent(mActivity, "share_to_qq_zone");
            }
			// QZone goes through publishToQZone, with the local path as the one image entry.
			mQQAgent.publishToQZone(shareImgLocalPath);
		}
	}

	@Override
	public void onSetQQAvatar(String shareImgLocalPath) {
		if (!mQQAgent.isInitialized()) {
			gotoMainActivity();
		} else {
			if (mIsForDesign) {
                StatEventUtil.onCountEvent(mActivity, "set_design_to_qq_face");
            } else {
                StatEventUtil.onCountEvent(mActivity, "set_qq_face");
            }
			// The handler's own activity becomes the foreground activity; QQAgent2 may log in
			// first and upload when the login result comes back through handleActivityResult.
			mQQAgent.setQQAvatar(mActivity, shareImgLocalPath);
		}
	}


    @Override
    public void onShareToWeibo(Bitmap shareBitmap) {
        if (mIsForDesign) {
            StatEventUtil.onCountEvent(mActivity, "share_design_to_weibo");
        } else {
            StatEventUtil.onCountEvent(mActivity, "share_to_weibo");
        }
        // Weibo image share has no init check; only the event name depends on mIsForDesign.
        mWeiboAgent.shareToWeibo(shareBitmap);
    }

	/**
     * 根据无聊的类型不同，给出不同的统计事件名，
     * type = 1 段子
     * type = 2 图片
     * type = 3 视频
     * */
    private String getStatStrForWuliaoType(int type) {
	    // Type 1 gives "share_joke_count" and type 2 "share_photo_count"; 3 and any other value,
	    // such as 7, give "share_video_count".
	    String eventStr = "";
        switch (type) {
            case 1:
                // 段子
                eventStr = "share_joke_count";
                break;
            case 2:
                // 图片
                eventStr = "share_photo_count";
                break;
            case 3:
                // 视频
                eventStr = "share_video_count";
                break;
            default:
                // 默认视频
                eventStr = "share_video_count";
        }
        return eventStr;
    }
}
