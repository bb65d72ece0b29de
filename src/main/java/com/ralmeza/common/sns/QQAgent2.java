/*
 * Wraps a single Tencent SDK instance for QQ login, QQ avatar setting and sharing to QQ friends
 * and QZone. init must run before the share and avatar methods, since they call through mTencent
 * and mActivity, and deinit logs out and releases that instance. Setting an avatar takes two
 * passes through setQQAvatar: when not logged in it saves the path and a weak reference to the
 * activity, then starts login. The host activity forwards its result to handleActivityResult,
 * which routes it to avatarLoginListener; that stores the token and calls setQQAvatar again to
 * upload. Share results reach listeners whose only effect is the logging in BaseUiListener.
 */
package com.ralmeza.common.sns;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralmeza.common.AppSettings;
import com.ralmeza.common.R;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.config.IAppKeys;
import com.ralmeza.common.logger.MyLog;
import com.tencent.connect.avatar.QQAvatar;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ 分享／登录代理类
 */
public class QQAgent2 {

    private static final String TAG = "QQAgent2";
    /**
     * The one shared instance, created lazily by getInstance.
     */
    private static QQAgent2 me = null;

    /**
     * Application context from GlobalConfig, used for toasts, logout and the system share intent;
     * cleared by deinit.
     */
    private Context mAppContext;
    /**
     * Activity passed to init; it hosts every SDK share call in this class.
     */
    private Activity mActivity;
    private Tencent mTencent;   // 结合 QQ 登录和分享的工具类

    /**
     * 登入完成后设置头像时所需的图片路径和前台 Activity
     */
    private String tmpPath;
    /**
     * Held weakly so that a pending avatar request does not keep the activity alive while login
     * runs; avatarLoginListener reads it back.
     */
    private WeakReference<Activity> tmpForegroundActWRef;



    private QQAgent2() {}
    /**
     * Double-checked locking, so repeated calls return one instance per process.
     */
    public static QQAgent2 getInstance() {
        if (me == null) {
            synchronized (QQAgent2.class) {
                if (me == null) {
                    me = new QQAgent2();
                }
            }
        }
        return me;
    }
    /**
     * True from init until deinit; SnsShareHandler checks it before every QQ action.
     */
    public boolean isInitialized() { return (mTencent!=null); }
    /**
     * Each call replaces the host activity and creates a new Tencent instance from the QQ app id
     * in IAppKeys.
     */
    public void init(Activity activity) {
        mActivity = activity;
        mAppContext = GlobalConfig.getInstance().getApplicationContext();
        String appid = GlobalConfig.getInstance().getIAppKeys().getAppId(IAppKeys.VENDOR_QQ);
        mTencent = Tencent.createInstance(appid, mAppContext);
    }
    /**
     * Logs out before releasing the SDK; afterwards init must run again before any share or avatar
     * method.
     */
    public void deinit() {
        if (mTencent != null) {
            mTencent.logout(mAppContext);
            mTencent.releaseResource();
            mTencent = null;
        }
        mAppContext = null;
        mActivity = null;
    }

    ///////////////////////////////// QQ 分享／登录 相关代码Ｓ /////////////////////////////////

    private IUiListener avatarLoginListener = new BaseUiListener("avatarLoginListener") {
        @Override
        protected void doComplete(JSONObject values) {
            // Skips everything once deinit has cleared the context.
            if (mAppContext != null){
                Toast.makeText(mAppContext, "qq授权成功", Toast.LENGTH_SHORT).show();
                initOpenidAndToken(values);
                MyLog.log(TAG, "avatarLoginListener.doComplete() : before setQQAvatar()");
                // If the activity has been collected, get() returns null and setQQAvatar logs and
                // returns without uploading.
                setQQAvatar(tmpForegroundActWRef.get(), tmpPath);   // 登入成功后，再设上头像
            }
        }
    };
    /**
     * Result of the upload started by QQAvatar.setAvatar; shows a toast and nothing more.
     */
    private IUiListener avatarSettingListener = new BaseUiListener("avatarSettingListener") {
        @Override
        protected void doComplete(JSONObject values) {
            Toast.makeText(mAppContext, "QQ头像设置成功！", Toast.LENGTH_SHORT).show();
        }
   };
    /**
     * Empty bodies: share results are only logged by BaseUiListener.
     */
    private IUiListener qqShareListener = new BaseUiListener("qqShareListener") {
        @Override
        protected void doComplete(JSONObject values) {
        }
    };
    private IUiListener qzoneShareListener = new BaseUiListener("qzoneShareListener") {
        @Override
        protected void doComplete(JSONObject values) {
        }
    };

    /**
     * A missing key throws JSONException, which is caught and logged, leaving the session
     * unchanged; an empty value also skips the update.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
            MyLog.log(TAG, "initOpenidAndToken() : e="+e.getMessage());
        }
    }
    /**
     * A null mTencent counts as logged out rather than throwing; the openid must also be present.
     */
    public boolean isLoginState() {
        if (mTencent != null && mTencent.isSessionValid() && mTencent.getOpenId() != null) {
            return true;
        }
        return false;
    }
    /**
     * The host activity must call this from onActivityResult; Tencent.onActivityResultData parses
     * the result and calls the chosen listener. Any other request code is logged and ignored.
     */
    public void handleActivityResult(int reqCode, int resultCode, Intent data) {
        MyLog.log(TAG, "handleActivityResult() : .reqCode="+reqCode+", .resultCode="+resultCode+", .data="+data);
        switch (reqCode) {
            case 11101:     // 登录请求
                MyLog.log(TAG, "case REQUEST_LOGIN:");
                Tencent.onActivityResultData(
                        reqCode, resultCode, data, avatarLoginListener);
                break;
            case 11102:     // 设置头像请求
                MyLog.log(TAG, "case REQUEST_AVATAR:");
                Tencent.onActivityResultData(
                        reqCode, resultCode, data, avatarSettingListener);
                break;
            default:
                MyLog.log(TAG, "case unknown!");
                break;
        }
    }
    public void setQQAvatar(Activity curForegroundActivity, String imgLocalPath) {
        if (curForegroundActivity == null) {
            MyLog.log(TAG, "setQQAvatar() : oops! curForegroundActivity==null");
            return;
        } else {
            // Stored before branching so that the login callback can find the activity again.
            tmpForegroundActWRef = new WeakReference<Activity>(curForegroundActivity);
            if (!isLoginState()) {
                // 如果未登入，由于在 doComplete() 中要用到这个变为成员...
                MyLog.log(TAG, "setQQAvatar() : to login() .curForegroundActivity="+curForegroundActivity);
                mTencent.login(curForegroundActivity, "all", avatarLoginListener);
                // Saved for the second pass through setQQAvatar once avatarLoginListener receives
                // the login result.
                tmpPath = imgLocalPath;
            } else {
                MyLog.log(TAG, "set Avatar start ! PATH = " + imgLocalPath
                        + ", URI = " + Uri.parse(imgLocalPath));
                Uri imgUri = Uri.fromFile(new File(imgLocalPath));
                // Builds the avatar request from the session's QQ token, which this branch reaches
                // only after isLoginState returned true.
                QQAvatar qqAvatar = new QQAvatar(mTencent.getQQToken());
                qqAvatar.setAvatar(curForegroundActivity, imgUri,
                        avatarSettingListener, R.anim.zoomout);
            }
        }
    }

    /**
     * Sends a local image file, passed as imageLocalUrl.
     */
    public void shareToQQ(String downloadLocation) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("appName", "头像大师");
        params.putString("imageLocalUrl", downloadLocation);
        mTencent.shareToQQ(mActivity, params, qqShareListener);
    }

    /**
     * The imageUrl key takes a string list, so the single URL is wrapped in a one-item list.
     */
    public void shareToQZone(String imgUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "头像大师");
        params.putString("summary", "我在头像大师APP里发现一张炫酷的头像，分享给你哦~");
        params.putString("targetUrl", "http://www.app.example");
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(imgUrl);
        params.putStringArrayList("imageUrl", imgUrlList);
        mTencent.shareToQzone(mActivity, params, qzoneShareListener);
    }

    /**
     * Same list wrapping as shareToQZone, but sends a summary only, with no title or target URL.
     */
    public void publishToQZone(String imgUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", "我在头像大师APP里发现一张炫酷的头像，分享给你哦~");
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(imgUrl);
        params.putStringArrayList("imageUrl", imgUrlList);
        mTencent.publishToQzone(mActivity, params, qzoneShareListener);
    }

    /**
     * 通过系统分享把本地图片直接发给手Q好友
     */
    public void shareNoSigImageToQQ(String PATH) {
        // Bypasses the SDK: an ACTION_SEND intent with an explicit component opens the QQ app's
        // share entry directly. It needs mAppContext from init but not mTencent.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 图片格式
        intent.setType("image/*");
        // 设置要分享图片的uri
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PATH)));
        // 直接指定手Q的分享入口
        intent.setComponent(new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity"));
        mAppContext.startActivity(intent);
    }


    /**
     * 无聊分享到QQ空间
     *
     * @param title 分享的文字内容
     * @param imgUrlList  分享的图片url列表，如果为空，则使用默认图片
     * @param url 分享链接
     * */
    public void shareWuliaoToQZone(String title, ArrayList<String> imgUrlList, String url) {
        // The title is always the app name from AppSettings; the caller's title becomes the
        // summary.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", AppSettings.getAppName());
        params.putString("summary", title);
        params.putString("targetUrl", url);
        // A null or empty list is replaced by a new one-item list holding the default thumbnail
        // URL; a non-empty list is passed as given.
        if (imgUrlList == null || imgUrlList.size() == 0) {
            imgUrlList = new ArrayList<String>();
            // 取默认的分享图片
            String imgUrl = AppSettings.getDefaultShareThumbUrl();
            imgUrlList.add(imgUrl);
        }
        params.putStringArrayList("imageUrl", imgUrlList);
        mTencent.shareToQzone(mActivity, params, qzoneShareListener);
    }

    /**
     * 无聊分享到QQ好友
     *
     * @param titleNormal 分享的文字内容
     * @param url 分享的图片url
     * @param targetUrl 分享链接
     * */
    public void shareWuliaoToFriend(String titleNormal, String url, String targetUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);

        // 如果是默认图片，那么主标题显示空格，副标题显示真实标题
        if (AppSettings.getDefaultShareThumbUrl().equals(url)) {
            params.putString("title", " ");
            params.putString("summary", titleNormal);
        } else {
            // 不重复显示
            params.putString("title", titleNormal);
            params.putString("summary", "");
        }
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", url);
        params.putString("appName", "返回" + AppSettings.getAppName());
        // Reuses qzoneShareListener, which adds nothing beyond logging.
        mTencent.shareToQQ(mActivity, params, qzoneShareListener);
    }

    /**
     * QQ分享文字
     * */
    public void shareTextToFriend(String text) {
        Bundle params = new Bundle();
        params.putString("app_name", "头像大师");
        params.putInt("req_type", 6);
        params.putString("description", text);
        // Sent through sendToMyComputer with the text as description.
        mTencent.sendToMyComputer(mActivity, params, qzoneShareListener);
    }





    /**
	 * 在QQ 登录／分享／相关Activity的回调中使用
	 * */
    private static abstract class BaseUiListener implements IUiListener {
        /**
         * Label used only to tell listeners apart in log lines.
         */
        private String callerName;

        BaseUiListener(String caller) {
            callerName = caller;
        }

        @Override
        public void onComplete(Object response) {
            MyLog.log(TAG, "BaseUiListener<'" + callerName + "'> : onComplete()");
            // Null responses and empty JSON objects such as "{}" return early, so doComplete only
            // receives a non-empty JSONObject. A response of any other type fails the cast with
            // ClassCastException.
            if (response == null) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        protected abstract void doComplete(JSONObject values);

        @Override
        public void onError(UiError e) {
            // Errors and cancels are only logged; the user gets no feedback.
            MyLog.log(TAG, "BaseUiListener<'" + callerName + "'> : onError()");
        }

        @Override
        public void onCancel() {
            MyLog.log(TAG, "BaseUiListener<'" + callerName + "'> : onCancel()");
        }
    }

    ///////////////////////////////// QQ 登录／分享 相关代码Ｅ /////////////////////////////////
}
