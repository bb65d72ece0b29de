/*
 * Downloads a URL into filePath plus "_temp" using HTTP Range requests, then renames it to
 * filePath once the whole length has arrived, so an interrupted run can resume. run first waits
 * for the previous thread it was given, then downloads, and always calls finishCallback with
 * netUrl at the end. cancel clears isContinue, which the download checks between steps and before
 * each buffer read. cancel also drops the listener, so a cancelled run reports nothing. The
 * listener can be cleared from another thread at any time, so it is copied to a local variable
 * before each progress call.
 */
package com.brirenix.hanju.tv_library.downloads;

import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.downloads.listeners.OnDownloadStausListener;
import com.brirenix.hanju.tv_library.downloads.listeners.OnFinishCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>Description:随机访问文件下载</p>
 *
 */
public class RandomFileDownThread extends Thread {

    private volatile boolean isContinue = true;  // 是否运行
    private long totalLength;                // 总文件大小
    private String netUrl;                   // 下载链接
    private String filePath;                 // 保存文件的位置

    private volatile OnDownloadStausListener listener;
    private OnFinishCallback finishCallback;
    private Thread previous;                 // 同一链接上一个（已停止）的下载线程

    public RandomFileDownThread(String netUrl, String filePath, Thread previous,
                                OnFinishCallback finishCallback) {
        // Backslashes are stripped, so netUrl may differ from the caller's string. A null or empty
        // URL becomes "", which downRandomFile reports as an error.
        this.netUrl = StringUtil.isEmpty(netUrl) ? "" : netUrl.replace("\\", "");
        this.filePath = filePath;
        this.previous = previous;
        this.finishCallback = finishCallback;
    }

    /**
     * May be called while the thread is running; the manager uses it to attach a new listener to a
     * live task.
     */
    public void setListener(OnDownloadStausListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        isContinue = false;
        listener = null;
    }

    public void removeCallback() {
        listener = null;
    }

    /**
     * The manager uses this to decide whether to reuse this thread or start a new one.
     */
    public boolean isCancelled() {
        return !isContinue;
    }

    @Override
    public void run() {
        super.run();
        try {
            if (previous != null) {
                // Waiting for the earlier thread keeps two threads from writing the same temp file
                // at once.
                previous.join();
            }
            downRandomFile();
        } catch (Exception e) {
            // An interrupted join or any other exception ends quietly. The finally block still
            // runs, so the callback fires on every path.
            return;
        } finally {
            if (finishCallback != null) {
                finishCallback.onFinish(netUrl);
            }
        }
    }

    /**
     * 断点续传下载文件
     */
    private void downRandomFile() {
        String tempPath = filePath + "_temp";
        boolean success = false;
        // A cancel before the download starts ends with no listener call.
        if (!isContinue) {
            return;
        }
        if (StringUtil.isEmpty(filePath) || StringUtil.isEmpty(netUrl)) {
            if (listener != null) {
                listener.onError("下载路径为空");
            }
            return;
        } else {
            // 文件是否存在
            File oldFile = new File(filePath);
            // An existing finished file counts as success, with no network access.
            if (oldFile.exists()) {
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            }
        }

        int bytesRead = 0;
        // 临时文件
        File file = null;
        // 输入流
        InputStream in = null;
        // 随机访问文件，可以指定断点续传的起始位置
        RandomAccessFile rFile = null;
        try {
            // 创建父目录
            File dir = new File(filePath).getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 下载起始位置
            long startPosition = 0;
            // 如果以前存在temp文件
            file = new File(tempPath);
            if (file.exists()) {
                startPosition = file.length();
                // The last 128 saved bytes are fetched again and overwritten. For example, a
                // 1000-byte temp file resumes from byte 872, while one under 128 bytes restarts at
                // 0.
                if (startPosition >= 128) {
                    startPosition -= 128;
                } else {
                    startPosition = 0;
                }
            }
            OnDownloadStausListener l = listener;
            if (isContinue && l != null) {
                // 开始回调
                l.onProgress(0, 100);
            }

            if (!isContinue) {
                return;
            }

            URL url = new URL(netUrl);
            // 返回一个对象,这里还不是真正的建立连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 设置超时
            conn.setConnectTimeout(2000);
            // 设置从哪个位置开始
            conn.setRequestProperty("Range", "bytes=" + startPosition + "-");
            // 开始连接
            in = conn.getInputStream();
            // A server that ignores Range answers 200 with the whole file, written from the start.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                startPosition = 0;
            }
            // 获得总共的长度
            totalLength = startPosition + conn.getContentLength();

            // 当前百分比
            int currentPercent = (int) (startPosition * 100 / totalLength);
            // For example, resuming at 872 with a content length of 9128 gives a total of 10000
            // and a starting percent of 8. A total of 0 makes the division throw, which is
            // reported as a failed download.
            long currentTime = System.currentTimeMillis();
            l = listener;
            if (isContinue && l != null) {
                l.onProgress(currentPercent, 100);
            }
            if (!isContinue) {
                return;
            }
            // Mode "rwd" writes each content update to storage synchronously, so the temp file's
            // length matches what was written if the run stops. The next run resumes from that
            // length.
            rFile = new RandomAccessFile(tempPath, "rwd");
            // 设置文件的开始位置
            rFile.seek(startPosition);
            // Counting from startPosition makes the percent cover the whole file, not just this
            // run.
            long currentLength = startPosition;
            byte[] buffer = new byte[1024 * 4];
            // 读取网络文件
            while (isContinue && (bytesRead = in.read(buffer)) != -1) {
                // 将缓存字符写到文件
                rFile.write(buffer, 0, bytesRead);
                // 更新当前下载的总长度
                currentLength += bytesRead;

                // 进度通知
                l = listener;
                if (l != null) {
                    long now = System.currentTimeMillis();
                    // Progress is sent at most once per 50 ms and only when the whole percent
                    // changes. For example, 2500 of 10000 bytes gives 25.
                    if (now - currentTime > 50) {
                        int percent = (int) (currentLength * 100 / totalLength);
                        if (percent != currentPercent) {
                            currentPercent = percent;
                            l.onProgress(currentPercent, 100);
                            currentTime = now;
                        }
                    }
                }

            }
            // A cancelled run, or a stream that ended before its length, keeps the temp file, so a
            // later run resumes from it. With no length sent, totalLength is below the start.
            if (isContinue && currentLength >= totalLength) {
                success = true;
            }
        } catch (Exception e) {
            // The listener is read directly here. A cancelled run has already lost it, so it
            // reports nothing.
            if (listener != null) {
                listener.onError("下载失败");
            }
        } finally {
            try {
                // Both streams are closed before the rename, so the moved file is complete.
                if (rFile != null) {
                    rFile.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            if (success) {
                try {
                    File temp = new File(tempPath);
                    File destFile = new File(filePath);
                    // Any old filePath is deleted first so the temp file can be renamed into its
                    // place.
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    temp.renameTo(destFile);
                    // Success is reported only after the move.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}
