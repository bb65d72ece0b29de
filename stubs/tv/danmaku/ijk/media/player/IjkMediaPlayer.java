package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer, a native player, is served by no registry
 * here): a player that decodes and draws nothing but keeps a player's clock, with the members the
 * app calls. prepareAsync checks on a worker thread that the data source can be opened (a file path
 * or file:// URI of a readable file, or an http(s) URL that answers a GET of its first byte below
 * 400 within 5 s) and reports onPrepared, or onError(1, 0) when it can't. No stream is read, so
 * every source gets the same duration of 60 s, the video size stays 0x0 (no size change nor
 * buffering is reported) and the surface, volume and stream type are accepted and ignored. While
 * started the position advances with SystemClock.uptimeMillis(); pause stops it; seekTo moves it
 * and reports onSeekComplete; reaching the duration reports onCompletion. Callbacks run on the main
 * looper; reset/release drop any that are pending.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static final long DURATION = 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private String mPath;
    private volatile int mSession;  // raised by reset, so a late answer about an old source is dropped
    private long mDuration;         // 0 until prepared
    private long mPosition;         // the position when last started, paused or sought
    private long mStartedAt = -1;   // uptime when started, -1 while not playing

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            mStartedAt = -1;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setSurface(Surface surface) {
    }

    public void setVolume(float left, float right) {
    }

    public void setDataSource(String path) throws IOException {
        mPath = path;
    }

    public void prepareAsync() {
        final int session = mSession;
        final String path = mPath;
        new Thread() {
            @Override
            public void run() {
                final boolean canOpen = canOpen(path);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session != mSession) {
                            return;
                        }
                        if (canOpen) {
                            mDuration = DURATION;
                            if (mOnPreparedListener != null) {
                                mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                            }
                        } else if (mOnErrorListener != null) {
                            mOnErrorListener.onError(IjkMediaPlayer.this, 1, 0);
                        }
                    }
                });
            }
        }.start();
    }

    private static boolean canOpen(String path) {
        if (path == null) {
            return false;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Range", "bytes=0-0");
                int code = conn.getResponseCode();
                conn.disconnect();
                return code < 400;
            } catch (IOException e) {
                return false;
            }
        }
        File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        return file.isFile() && file.canRead();
    }

    public void start() {
        if (mStartedAt >= 0 || mDuration == 0) {
            return;
        }
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mCompletion, mDuration - mPosition);
    }

    public void pause() {
        if (mStartedAt >= 0) {
            mPosition = getCurrentPosition();
            mStartedAt = -1;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    public void seekTo(long msec) {
        boolean playing = mStartedAt >= 0;
        pause();
        mPosition = Math.max(0, Math.min(msec, mDuration));
        if (playing) {
            start();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        return mStartedAt < 0 ? mPosition
                : Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt);
    }

    public long getDuration() {
        return mDuration;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mSession++;
        mPath = null;
        mDuration = 0;
        mPosition = 0;
        mStartedAt = -1;
    }

    public void release() {
        reset();
    }
}
