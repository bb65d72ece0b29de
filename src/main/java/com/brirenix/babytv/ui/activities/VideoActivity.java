/*
 * Full-screen playback screen for one episode of a stored series, chosen by the "sid" and
 * "seriesNo" launch extras. onCreate loads the series row and the episode list, turns the episode
 * number into a list position, and hands the view, helper and series to BabyVideoBridge. The
 * lifecycle methods then release, wake and delete that bridge. While resumed, the activity is an
 * EventBus subscriber. A switch to mobile data or a lost connection pauses or ends non-local
 * playback through dialogs, and a request for outside playback opens the given path in another app
 * or offers to install one. Resume and pause also send view-count and watch-time statistics.
 */
package com.brirenix.babytv.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brirenix.babytv.R;
import com.brirenix.babytv.event.BusEventStartBaiduVideo;
import com.brirenix.babytv.event.ConnectTypeChangedEvent;
import com.brirenix.babytv.media.BabyVideoBridge;
import com.brirenix.babytv.media.BabyVideoView;
import com.brirenix.babytv.media.VideoHelper;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.NetworkUtil;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.media.data.SeriesBean;
import com.brirenix.hanju.tv_library.view.TipDialog;
import com.ralmeza.common.stat.StatEventUtil;
import com.ralmeza.common.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class VideoActivity extends BaseActivity {

    private BabyVideoView mVideoView;
    /**
     * Built only inside the intent branch of onCreate, so the lifecycle methods check it for null
     * before use.
     */
    private BabyVideoBridge mBridge;

    /**
     * First stored SeriesItem with the launched sid, or null when no such row is stored.
     */
    private SeriesItem mData;
    /**
     * Position in the helper's play list; after a switch to mobile data it holds what
     * destroyMediaPlayer returns, so playback can be rebuilt from that point.
     */
    private int mPosition;
    /**
     * Wall-clock milliseconds of the last onResume, the start of the span reported in onPause.
     */
    private long startTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content or the platform
        // throws, so title removal and the full-screen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        Intent intent = getIntent();
        if (intent != null) {
            String sid = intent.getStringExtra("sid");
            // A missing extra defaults to episode 1.
            int seriesNo = intent.getIntExtra("seriesNo", 1);
            // LitePal returns an empty list when no series row has this sid, which leaves mData
            // null.
            List<SeriesItem> items = DataSupport.where("sid = ?", sid).find(SeriesItem.class);
            if (items.size() > 0) mData = items.get(0);
            mVideoView = (BabyVideoView) findViewById(R.id.my_baby_video_view);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The view is stretched to the raw display size in pixels, so it covers the screen
            // whatever size the layout gives it; the cast needs the view's parent to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            mVideoView.setLayoutParams(lp);

            VideoHelper helper = new VideoHelper();
            // The helper must load the series' play items before getPositionBySeriesNo can map the
            // episode number to a list index.
            helper.initPlayItemList(sid);
            mPosition = helper.getPositionBySeriesNo(seriesNo);

            SeriesBean series = new SeriesBean();
            // With no stored series the name and count stay unset; with no episodes the bridge
            // shows its error view.
            if (mData != null) {
                series.setCount(mData.getCount());
                series.setName(mData.getName());
            }
            series.setPosition(mPosition);
            series.setSid(sid);
            mBridge = BabyVideoBridge.build(mVideoView, helper, series);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the surface is released here; the player stays until onDestroy, which lets onResume
        // wake it again.
        if (mBridge != null) mBridge.destroySurface();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBridge != null)
            mBridge.deletePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();

        //如果上一次在后台，自动播放
        if (mBridge != null && mBridge.isInWorkState()) {
            mBridge.awakeAfterOnStop();
        }

        // The check keeps a repeated resume from registering the same subscriber twice; onPause
        // unregisters, so network and playback events reach this screen only while it is in the
        // foreground.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The view count, keyed by series name, is sent only when a name is known.
        if (mData != null && !StringUtil.isEmpty(mData.getName())) {
            Map<String, String> args = new HashMap<>();
            args.put("hanju_name", mData.getName());
            StatEventUtil.onCountEvent(this, "play_hanju_count", args);

        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Elapsed time is reported in whole minutes by integer division: 150000 ms becomes 150 s
        // and then 2, and any stay under 60 s reports 0.
        StatEventUtil.onTimeEvent(this, "single_play_time", (System.currentTimeMillis() - startTime)/1000/60);
    }

    public void onEventMainThread(ConnectTypeChangedEvent event) {
        // Only streamed playback reacts; local playback continues on any network.
        if (event.netType == NetworkUtil.NET_MOBILE
                && !mBridge.getIsLocal()) {
            // The player is torn down at once so no mobile data is used while the dialog waits,
            // and the position it returns is kept for a restart.
            mPosition = mBridge.destroyMediaPlayer();
            SweetAlertDialog dialog = new SweetAlertDialog(this)
                    .setTitleText("连接异常")
                    .setContentText("检测现在是3G/4G网络，继续播放会消耗手机流量，是否继续播放？")
                    .setConfirmText("取消播放")
                    .setCancelText("继续播放")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            // The cancel-side button continues playback: a new bridge is built at
                            // the saved position with a fresh VideoHelper and replaces the
                            // torn-down one.
                            SeriesBean series = new SeriesBean();
                            series.setCount(mData.getCount());
                            series.setName(mData.getName());
                            series.setPosition(mPosition);
                            series.setSid(mData.getSid());
                            mBridge = BabyVideoBridge.build(mVideoView, new VideoHelper(), series);
                            sweetAlertDialog.dismiss();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The confirm-side button ends the screen instead of playing on mobile
                            // data.
                            sweetAlertDialog.dismiss();
                            VideoActivity.this.finish();
                        }
                    });
            dialog.show();

        } else if (event.netType == NetworkUtil.NET_UNCONNECT
                && !mBridge.getIsLocal()) {
            // With no connection the player is left as it is, and the dialog's only button closes
            // the screen.
            SweetAlertDialog dialog = new SweetAlertDialog(this)
                    .setTitleText("连接异常")
                    .setContentText("无网络连接，请检查网络")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            VideoActivity.this.finish();
                        }
                    });
            dialog.show();
        }
    }

    public void onEventMainThread(BusEventStartBaiduVideo event) {
        // The event's path becomes a VIEW intent for whichever installed app handles that URI.
        Uri uri = Uri.parse(event.path);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        if (isIntentAvailable(intent)) {
            // 是否第一次提示用户安装了百度云客户端
            if (AppPref.getBoolean("is_first_use_baiduyun", true)) {
                TipDialog dialog = TipDialog.getTipDialog(this, "提示", "为了理想的观看效果，该剧将通过百度云播放",
                        "取消", "确定", new Runnable() {
                            @Override
                            public void run() {
                                VideoActivity.this.finish();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                // Cleared only on acceptance, so later requests launch directly
                                // through the else branch.
                                AppPref.setBoolean("is_first_use_baiduyun", false);
                                startActivity(intent);
                                VideoActivity.this.finish();
                            }
                        }
                        , false);

                dialog.show();
            } else {
                startActivity(intent);
                VideoActivity.this.finish();
            }

        } else {
            // No installed app handles the URI, so the user is offered the store page; the first
            // callback just closes the screen.
            TipDialog dialog = TipDialog.getTipDialog(this, "提示", "为了有更好的观看效果，请先安装百度云",
                    "残忍拒绝", "立即下载", new Runnable() {
                        @Override
                        public void run() {
                            VideoActivity.this.finish();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            // startActivity throws when no app store handles the market URI; the
                            // toast then shows and the screen stays open.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.baidu.netdisk"));
                                startActivity(intent);
                                VideoActivity.this.finish();
                            } catch (Exception e) {
                                Toast.makeText(VideoActivity.this, "没有发现应用市场，请先安装", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    , false);
            dialog.show();
        }
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities in the default category, which are the ones an
     * implicit startActivity can reach, so a true result means the launch should resolve.
     */
    public boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

}
