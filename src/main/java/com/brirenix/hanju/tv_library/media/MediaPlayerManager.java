/*
 * Runs one IjkMediaPlayer through a state machine kept in mPlayerState, and lets a single
 * MediaPlayerListener follow what the player does. Public operations mostly just post a message
 * code, and MediaHandler applies them one by one in posting order. The player's own prepared,
 * completion and error callbacks post into the same queue, so those transitions happen there too.
 * A message that the current state does not handle is dropped, so callers must go through init,
 * then prepare with a VideoBean, then play with a SurfaceTexture. M3U8 sources are first
 * downloaded to a cache file on a separate thread and only then handed to prepareAsync. Other
 * sources are prepared directly.
 */
package com.brirenix.hanju.tv_library.media;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.brirenix.hanju.tv_library.common.DirUtil;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.downloads.M3u8FileDownThread;
import com.brirenix.hanju.tv_library.media.data.VideoBean;
import com.brirenix.hanju.tv_library.media.listener.MediaPlayerListener;
import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.logger.MyLog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放器manager
 *
 */
public class MediaPlayerManager implements
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnSeekCompleteListener{

    private static final String TAG = "MediaPlayerManager";
    /**
     * Player states held in mPlayerState; only the handler's switch moves between them, except
     * deletePlayer, which forces IDLE directly.
     */
    private static final int IDLE = 0;
    private static final int INIT = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int PLAYING = 4;
    private static final int PAUSED = 5;
    private static final int COMPLETE = 6;
    private static final int SLEEP = 7;
    private int mPlayerState = IDLE;                //记录当前播放状态（注意线程同步）
    protected IjkMediaPlayer mMediaPlayer = null;            //IjkPlayer播放实例
    protected VideoBean mVideo;             //播放数据源
    private Surface mSurface = null;        //Surface源
    /**
     * Built with the no-argument Handler constructor while the manager is constructed, so every
     * transition runs on that thread's Looper.
     */
    private MediaHandler mHandler = new MediaHandler();
    /**
     * Set when a start request arrives while the player is still preparing, so that the later
     * PREPARED message starts playback at once instead of leaving the player paused.
     */
    private boolean startAfterPrepared = false;
    private boolean mCountProgressByPlayer = true;   /*使用mMediaPlayer.getCurrentPosition()获取目前的进度*/
    private SurfaceTexture mTexture = null;
    /**
     * Progress reported by getCurrentPosition when mCountProgressByPlayer is false; seekToPosition
     * and seekToTime also write it so an outside progress count jumps with the seek.
     */
    private int tmpPosition = 0;
    /**
     * Message codes for MediaHandler: PREPARED, ERROR and COMPLETE are posted from player
     * callbacks, the rest from the public operations.
     */
    private static final int MESSAGE_INIT = 10;
    private static final int MESSAGE_PREPARE = 11;
    private static final int MESSAGE_START = 12;
    private static final int MESSAGE_PREPARED = 13;
    private static final int MESSAGE_PAUSE = 14;
    private static final int MESSAGE_DESTROY = 15;
    private static final int MESSAGE_SLEEP = 16;
    private static final int MESSAGE_ERROR = 17;
    private static final int MESSAGE_COMPLETE = 18;

    private MediaPlayerListener mListener;

    /**
     *
     * @param use true：使用播放器的getCurrentPosition，false：外面通过setTmpPosition设置
     */
    public void usePlayerProgress(boolean use){
        mCountProgressByPlayer = use;
    }


    /**
     * Replacing the listener calls onDetach on the old one first; passing the same instance again
     * does nothing, and passing null detaches the old one and leaves none.
     */
    public void setListener(MediaPlayerListener l) {
        MyLog.log(TAG, "mlistener = "+mListener
                +", l = "+l);
        if(mListener != l){
            if(mListener != null){
                mListener.onDetach();
            }
            mListener = l;
        }
    }

    /**
     * Seek completion goes straight to the listener as onSeekEnd; the state machine does not track
     * seeks.
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if(mListener != null) {
            mListener.onSeekEnd();
        }
    }

    /**
     * Each case reads mPlayerState, acts only on the messages valid in that state and ignores the
     * rest. For example, PREPARE arriving in IDLE is dropped, so calling prepare before init never
     * loads anything.
     */
    private class MediaHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            MyLog.log(TAG, "mPlayerState = " + getStateString(mPlayerState)
                            + ", msg.what = " + getMsgString(msg.what)
            );
            switch (mPlayerState){
                // IDLE holds no player; only INIT creates one, and ERROR here just clears any
                // leftover instance.
                case IDLE:
                    if(msg.what == MESSAGE_INIT){
                        createMediaPlayer();
                        mPlayerState = INIT;
                    }else if(msg.what == MESSAGE_ERROR){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }
                    break;
                case INIT:
                    // Re-initialising from any active state releases the current player and builds
                    // a fresh one, discarding any data source already set on it.
                    if(msg.what == MESSAGE_INIT){
                        resetMediaPlayer();
                        createMediaPlayer();
                        mPlayerState = INIT;
                    }else if(msg.what == MESSAGE_PREPARE){
                        startPrepare();
                        mPlayerState = PREPARING;
                    }else if(msg.what == MESSAGE_SLEEP){
                        mPlayerState = SLEEP;
                    } else if(msg.what == MESSAGE_DESTROY){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }else if(msg.what == MESSAGE_ERROR){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }
                    break;
                case PREPARING:
                    if(msg.what == MESSAGE_INIT){
                        resetMediaPlayer();
                        createMediaPlayer();
                        mPlayerState = INIT;
                    }else if(msg.what == MESSAGE_START){
                        // A start that arrives before the player is ready is only remembered here
                        // and replayed when PREPARED is handled.
                        MyLog.log(TAG, "set true");
                        startAfterPrepared = true;
                    }else if(msg.what == MESSAGE_PREPARED){
                        mPlayerState = PREPARED;
                        MyLog.log(TAG, "startAfterPrepared = "+startAfterPrepared);
                        // The player is paused as soon as it reports ready, so it does not run on
                        // its own; only a stored start request resumes it straight away.
                        mMediaPlayer.pause();
                        if(startAfterPrepared){
                            MyLog.log(TAG, "set false, mSurface = "+mSurface);
                            startAfterPrepared = false;
                            mPlayerState = PLAYING;
                            startPlay();
                        }
                    }else if(msg.what == MESSAGE_SLEEP){
                        mPlayerState = SLEEP;
                    }else if(msg.what == MESSAGE_PREPARE){
                        if(mListener != null && mMediaPlayer != null){
                            mListener.onPrepareStart();
                            mListener.onPrepared();
                            mListener.onVideoSizeChanged(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                        }
                    }else if(msg.what == MESSAGE_DESTROY){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }else if(msg.what == MESSAGE_ERROR){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }
                    break;
                case PREPARED:
                    if(msg.what == MESSAGE_INIT){
                        resetMediaPlayer();
                        createMediaPlayer();
                        mPlayerState = INIT;
                    }else if(msg.what == MESSAGE_START){
                        mPlayerState = PLAYING;
                        startPlay();
                    }else if(msg.what == MESSAGE_SLEEP){
                        mPlayerState = SLEEP;
                    }else if(msg.what == MESSAGE_DESTROY){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }else if(msg.what == MESSAGE_ERROR){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }
                    break;
                case PLAYING:
                    if(msg.what == MESSAGE_INIT){
                        resetMediaPlayer();
                        createMediaPlayer();
                        mPlayerState = INIT;
                    }else if(msg.what == MESSAGE_PAUSE){
                        pausePlayer();
                        mPlayerState = PAUSED;
                    }else if(msg.what == MESSAGE_SLEEP){
                        // Sleeping while playing pauses the player but keeps it and its data
                        // source, unlike DESTROY, which releases it.
                        pausePlayer();
                        mPlayerState = SLEEP;
                    }else if(msg.what == MESSAGE_DESTROY){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }else if(msg.what == MESSAGE_ERROR){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }else if(msg.what == MESSAGE_COMPLETE){
                        mPlayerState = COMPLETE;
                    }
                    break;
                case PAUSED:
                    if(msg.what == MESSAGE_INIT){
                        resetMediaPlayer();
                        createMediaPlayer();
                        mPlayerState = INIT;
                    }else if(msg.what == MESSAGE_PAUSE || msg.what == MESSAGE_START){
                        restartPlayer();
                        mPlayerState = PLAYING;
                    }else if(msg.what == MESSAGE_SLEEP){
                        mPlayerState = SLEEP;
                    }else if(msg.what == MESSAGE_DESTROY){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }else if(msg.what == MESSAGE_ERROR){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }else if(msg.what == MESSAGE_COMPLETE){
                        mPlayerState = COMPLETE;
                    }
                    break;
                case COMPLETE:
                    if(msg.what == MESSAGE_INIT){
                        resetMediaPlayer();
                        createMediaPlayer();
                        mPlayerState = INIT;
                    }else if(msg.what == MESSAGE_SLEEP){
                        mPlayerState = SLEEP;
                    }else if(msg.what == MESSAGE_DESTROY){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }else if(msg.what == MESSAGE_ERROR){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }else if(msg.what == MESSAGE_START){
                        // After completion a start replays from the beginning by seeking to 0
                        // before starting.
                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.start();
                        mPlayerState = PLAYING;
                    }
                    break;
                // In SLEEP only INIT and DESTROY are handled; start, pause and error messages are
                // ignored and the state stays SLEEP.
                case SLEEP:
                    if(msg.what == MESSAGE_INIT){
                        // Waking reuses the kept player instead of creating one: the state returns
                        // to PREPARING and onPrepared posts MESSAGE_PREPARED, which pauses the
                        // player and starts it only if a start was queued in between.
                        mPlayerState = PREPARING;
                        onPrepared(mMediaPlayer);
                    }else if(msg.what == MESSAGE_DESTROY){
                        resetMediaPlayer();
                        mPlayerState = IDLE;
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * Takes a Message from this handler's pool and queues it behind any earlier ones, which
         * keeps transitions in call order.
         */
        public void postMessage(int what){
            sendMessage(obtainMessage(what));
        }
    }

    /********************对外暴露的操作************************/

    /**
     * 初始化Player
     */
    public void init(){
        mHandler.postMessage(MESSAGE_INIT);
    }

    /**
     * 准备
     */
    public void prepare(VideoBean video){
        // mVideo is stored at once, not on the handler, so startPrepare reads whichever VideoBean
        // was set last before the PREPARE message runs.
        mVideo = video;
        mHandler.postMessage(MESSAGE_PREPARE);
    }

    /**
     * 播放
     */
    public void play(SurfaceTexture surface){
        // A new Surface is built only for a different SurfaceTexture, and it is applied to the
        // player in startPlay, not here. The Surface it replaces is released.
        if(mTexture != surface){
            if(mSurface != null){
                mSurface.release();
            }
            mSurface = new Surface(surface);
            mTexture = surface;
        }
        MyLog.log(TAG, "surface = "+surface
                        +", mSurface = "+mSurface
        );
        // While the player is still preparing, this only sets startAfterPrepared; the stored
        // Surface is applied when startPlay finally runs.
        mHandler.postMessage(MESSAGE_START);
    }

    /**
     *pause
     */
    public void pause(){
        // Pauses in PLAYING and resumes in PAUSED; in other states the message is ignored.
        mHandler.postMessage(MESSAGE_PAUSE);
    }

    /**
     *deletePlayer
     */
    public void destroy(){
        // Queued release that returns the state to IDLE; unlike deletePlayer it keeps mSurface.
        mHandler.postMessage(MESSAGE_DESTROY);
    }

    /**
     * sleep
     */
    public void sleep(){
        // Only PLAYING actually pauses the player; the other states that accept SLEEP just switch
        // state.
        mHandler.postMessage(MESSAGE_SLEEP);
    }

    /**
     * 恢复
     */
    public void restart(){
        // Posts the same START as play but leaves the surface alone, so the Surface from the last
        // play call is used.
        mHandler.postMessage(MESSAGE_START);
    }

    /*******************操作实点的方法******************/

    private void createMediaPlayer(){
        // 创建一个MediaPlayer对象
        mMediaPlayer = new IjkMediaPlayer();
        // 设置监听
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        // 设置视频的流类型
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        // This manager receives every player callback itself, so all player events pass through
        // the methods below.
        mMediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * Release order is reset then release, and then the reference is cleared so the null checks
     * elsewhere treat the manager as having no player.
     */
    private void resetMediaPlayer(){
        if(mMediaPlayer != null){
            try {
                // 重置，等待下次的prepare
                mMediaPlayer.reset();
                // MediaPlayer对象资源释放
                mMediaPlayer.release();
                // 设置对象为空
                mMediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tells the listener that loading began, then sets the data source; any exception is turned
     * into an error with what 1 and extra 0, which posts MESSAGE_ERROR and sends the state machine
     * back to IDLE.
     */
    private void startPrepare(){
        if(mListener != null){
            mListener.onPrepareStart();
        }
        try {
            handleDataBeforeStart();
        } catch (Exception e) {
            MyLog.log(TAG, "IOException = "+e);
            onError(mMediaPlayer, 1, 0);
        }
    }

    /**
     * The surface is attached just before start, so the latest Surface passed to play is used even
     * if it changed while preparing.
     */
    private void startPlay(){
        // 设置surface
        mMediaPlayer.setSurface(mSurface);
        mMediaPlayer.start();
        if(mListener != null){
            mListener.onStart();
        }
    }

    /*****************播放器的监听************************/
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // 通知状态机已准备好
        mHandler.postMessage(MESSAGE_PREPARED);
        // MESSAGE_PREPARED is posted either way; a duration of 0 is reported as onUrlInvalid
        // instead of onPrepared, and without a listener neither fires.
        if(mMediaPlayer.getDuration() == 0 && mListener != null) {
            mListener.onUrlInvalid();
        }else{
            if(mListener != null) {
                mListener.onPrepared();
            }
        }
    }

    /**
     * Resumes after a pause and notifies onRestart; nothing happens when no player exists.
     */
    private void restartPlayer(){
        if(mMediaPlayer != null){
            mMediaPlayer.start();
            if(mListener != null) {
                mListener.onRestart();
            }
        }
    }

    private void pausePlayer(){
        if(mMediaPlayer != null){
            mMediaPlayer.pause();
            if(mListener != null) {
                mListener.onPause();
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if(mListener != null) {
            // Passes the player's buffering percentage through unchanged.
            mListener.onBufferUpdated(percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Completion is forwarded only while playing or paused, so a completion reported in other
        // states neither changes state nor reaches the listener.
        if(mPlayerState == PLAYING || mPlayerState == PAUSED) {
            mHandler.postMessage(MESSAGE_COMPLETE);
            if(mListener != null) {
                mListener.onComplete();
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Every error, including ones raised inside this class with what 1, sends the state
        // machine to IDLE with the player released, except in SLEEP, where the message is ignored.
        mHandler.postMessage(MESSAGE_ERROR);
        MyLog.log(TAG, "what = "+what+", mListener = "+mListener);
        if(mListener != null) {
            // Only a positive extra is passed on as text: extra 404 gives "404", while extra 0 or
            // a negative value gives an empty string.
            mListener.onError(extra > 0 ? ""+extra : "");
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // Only width and height reach the listener; the sample aspect ratio arguments are dropped.
        if(mListener != null) {
            mListener.onVideoSizeChanged(width, height);
        }
    }

    /***********************for UI*******************/
    public int getCurrentPosition(){
        // Returns 0 when there is no player; otherwise either the player's own position or
        // tmpPosition, depending on usePlayerProgress.
        return mMediaPlayer != null
                ?(mCountProgressByPlayer ?
                (int)(mMediaPlayer.getCurrentPosition())
                : tmpPosition)
                : 0;
    }

    public void setTmpPosition(int position){
        tmpPosition = position;
    }

    public int getDuration(){
        // Returns -1 when there is no player, which keeps it apart from a real duration of 0.
        return mMediaPlayer != null?
                (int)(mMediaPlayer.getDuration())
                :-1;
    }

    public void seekToPosition(int percent){
        if(mMediaPlayer != null) {
            // Clamping to 99 keeps a full-bar seek just short of the end, for example percent 100
            // with duration 120000 becomes 99 and seeks to 118800.
            if(percent >= 100){
                percent = 99;
            }
            // The 1.0f factor forces float division so percent/100 is not truncated to 0; for
            // example, percent 50 with duration 120000 gives 60000.
            int currPosition = (int)(1.0f*percent/100*mMediaPlayer.getDuration());
            tmpPosition = currPosition;
            mMediaPlayer.seekTo(currPosition);
        }
    }

    public void seekToTime(int position){
        if(mMediaPlayer != null) {
            // tmpPosition is updated too, so externally counted progress matches the seek target
            // at once.
            tmpPosition = position;
            mMediaPlayer.seekTo(position);
        }
    }

    public void setVolume(float volume){
        if(mMediaPlayer != null){
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public boolean isPlaying(){
        // Reads the state machine, not the player, so it turns true only once a START message has
        // been handled.
        return mPlayerState == PLAYING;
    }

    public boolean isSleep(){
        return mPlayerState == SLEEP;
    }

    /**
     * Releases synchronously instead of through the queue; messages still pending afterwards are
     * handled against IDLE, where most of them are ignored.
     */
    public void deletePlayer() {
        resetMediaPlayer();
        mPlayerState = IDLE;
        if(mSurface != null){
            mSurface.release();
        }
    }

    /**********************for log*********************/
    private String getMsgString(int what){
        // Logging helper; a code not listed here yields an empty string.
        String str = "";
        switch (what){
            case MESSAGE_INIT:
                str = "MESSAGE_INIT";
                break;
            case MESSAGE_PREPARE:
                str = "MESSAGE_PREPARE";
                break;
            case MESSAGE_START:
                str = "MESSAGE_START";
                break;
            case MESSAGE_PREPARED:
                str = "MESSAGE_PREPARED";
                break;
            case MESSAGE_PAUSE:
                str = "MESSAGE_PAUSE";
                break;
            case MESSAGE_DESTROY:
                str = "MESSAGE_DESTROY";
                break;
            case MESSAGE_SLEEP:
                str = "MESSAGE_SLEEP";
                break;
            case MESSAGE_ERROR:
                str = "MESSAGE_ERROR";
                break;
            case MESSAGE_COMPLETE:
                str = "MESSAGE_COMPLETE";
                break;
        }
        return str;
    }

    private String getStateString(int what){
        // Logging helper for mPlayerState; an unknown value yields an empty string.
        String str = "";
        switch (what){
            case IDLE:
                str = "IDLE";
                break;
            case INIT:
                str = "INIT";
                break;
            case PREPARING:
                str =  "PREPARING";
                break;
            case PREPARED:
                str =  "PREPARED";
                break;
            case PLAYING:
                str =  "PLAYING";
                break;
            case PAUSED:
                str =  "PAUSED";
                break;
            case COMPLETE:
                str =  "COMPLETE";
                break;
            case SLEEP:
                str =  "SLEEP";
                break;
        }
        return str;
    }

    /**
     * 处理play之前的代码
     * @throws IOException
     */
    public void handleDataBeforeStart() throws IOException {

        // M3U8 sources are not handed to the player directly: the playlist is first downloaded to
        // a cache file named by the current time in milliseconds with an .m3u8 suffix.
        boolean isM3U8 = mVideo.isM3U8();
        if(isM3U8){
            M3u8FileDownThread downThread = new M3u8FileDownThread(GlobalConfig.getInstance().getApplicationContext(), mVideo.isBaiduYun());
            File file = DirUtil.getAppCacheDir();
            if(file != null){
                String localPath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".m3u8";
                downThread.setLocalPath(localPath);
                // When isBaiduYun is true, getExtra must hold JSON with filePath and cookie. The
                // UTF-8 encoded path goes into a streaming request with a random t value, and the
                // cookie is sent with the download. A parse or encode failure reports an error and
                // returns before the thread starts.
                if(mVideo.isBaiduYun()){
                    try {
                        JSONObject jo = new JSONObject(mVideo.getExtra());
                        // optString returns an empty string for a missing key, so an absent field
                        // does not throw here.
                        String filePath = jo.optString("filePath");
                        String cookie = jo.optString("cookie");
                        String t = String.valueOf(Math.random());
                        String netUrl = "https://pcs.baidu.com/rest/2.0/pcs/file?method=streaming&path=" + URLEncoder.encode(filePath, "utf-8") + "&type=M3U8_AUTO_480&app_id=YOUR_APP_ID&t=" + t;
                        downThread.setNetUrl(netUrl);
                        downThread.setCookie(cookie);
                    } catch (Exception e1) {
                        onError(mMediaPlayer, 1, 0);
                        return;
                    }
                }else{
                    downThread.setNetUrl(mVideo.getPlayUrl());
                }

                downThread.setFinishedCallback(new M3u8FileDownThread.onFinishedCallback() {
                    @Override
                    public void onCompleted(String path) {
                        try {
                            // If the player has already been released, the downloaded result is
                            // not used.
                            if(mMediaPlayer != null){
                                File file = new File(path);
                                if (file.exists()) {
                                    mMediaPlayer.setDataSource(path);
                                    mMediaPlayer.prepareAsync();
                                }else{
                                    // When the downloaded file is missing, the original play URL
                                    // is used instead; with no URL either, an error is reported.
                                    if (!StringUtil.isEmpty(mVideo.getPlayUrl())) {
                                        mMediaPlayer.setDataSource(mVideo.getPlayUrl());
                                        mMediaPlayer.prepareAsync();
                                    }else{
                                        onError(mMediaPlayer, 1, 0);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(mMediaPlayer, 1, 0);
                        }
                    }

                    @Override
                    public void onDownError(boolean isBaiduYun,int statusCode) {
                        // A download failure passes its status code as extra, so a positive code
                        // reaches the listener as text.
                        onError(mMediaPlayer, 1, statusCode);
                    }
                });
                downThread.start();

            }
        }else{
            // Non-M3U8 sources are loaded directly; preparation finishes later in onPrepared.
            mMediaPlayer.setDataSource(mVideo.getPlayUrl());
            mMediaPlayer.prepareAsync();
        }
    }

}
