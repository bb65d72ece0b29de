/*
 * Downloads the image behind a GlideUrl into Glide's disk cache on its own thread, then passes the
 * cached File to a listener once the blocking get returns. cancelRequest may be called from
 * another thread at any time. The volatile flag and future field let it cancel a request already
 * started, or mark one not yet created so that run cancels it as soon as it exists.
 */
package com.ralmeza.common.thread;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 功能描述：一个Bitmap下载的线程
 */
public class BitmapDownloadThread extends Thread {

    private Context mContext;
    private GlideUrl mDownloadUrl;
    private DownloadListener mListener;
    private volatile FutureTarget<File> future;
    private volatile boolean mCancelled;

    public BitmapDownloadThread(Context context, GlideUrl downloadUrl, BitmapDownloadThread.DownloadListener listener) {
        mContext = context;
        this.mDownloadUrl = downloadUrl;
        this.mListener = listener;
    }

    @Override
    public void run() {
        super.run();
        future = Glide.with(mContext)
                .load(mDownloadUrl)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        if (mCancelled) {
            future.cancel(true);
        }
        File cacheFile = null;
        try {
            // get blocks this thread until Glide finishes; a cancelled or failed request throws,
            // so the listener is not called.
            cacheFile = future.get();
            mListener.onFileSaved(cacheFile);
        } catch (Exception ex) {
        }
    }

    public void cancelRequest() {
        // future is only assigned inside run(); a cancel before that is kept and applied there.
        mCancelled = true;
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
    }

    public interface DownloadListener {
        public void onFileSaved(File cacheFile);
    }
}
