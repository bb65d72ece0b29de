package com.brirenix.hanju.tv_library.downloads;

import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.downloads.listeners.OnDownloadStausListener;
import com.brirenix.hanju.tv_library.downloads.listeners.OnFinishCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * <p>Description:随机访问文件下载管理器</p>
 *
 */
public class RandomFileDownManager {

    // 下载任务队列
    private static HashMap<String, RandomFileDownThread> taskMap
            = new HashMap<String, RandomFileDownThread>();
    /**
     * Guards taskMap; every static method below takes it.
     */
    private static Object lock = new Object();

    /**
     * 添加下载任务
     *
     * @param netUrl   下载链接
     * @param filePath 本地文件地址
     */
    public static void downFile(String netUrl, String filePath,
                                OnDownloadStausListener listener) {
        synchronized (lock) {
            RandomFileDownThread downThread = taskMap.get(netUrl);
            // The same URL is already downloading, so only the listener is replaced and this
            // filePath is ignored.
            if (downThread != null && !downThread.isCancelled()) {
                downThread.setListener(listener);
            } else {
                // A stopped thread of this URL may still be winding down: the new one waits for it
                // before it touches the temp file.
                downThread = new RandomFileDownThread(netUrl, filePath, downThread,
                        new OnFinishCallback() {
                            @Override
                            public void onFinish(String msg) {
                                // Runs from the thread's finally, so the task leaves the map on
                                // success, failure or cancel, under the key it was put with.
                                endTask(netUrl);
                            }
                        });
                downThread.setListener(listener);
                taskMap.put(netUrl, downThread);
                downThread.start();
            }
        }
    }

    /**
     * 任务结束后移除任务
     *
     * @param netUrl
     */
    private static void endTask(String netUrl) {
        synchronized (lock) {
            // Called on the finishing thread: a newer thread of the same URL keeps its entry.
            if (taskMap.get(netUrl) == Thread.currentThread()) {
                taskMap.remove(netUrl);
            }
        }
    }

    /**
     * 停止任务
     *
     * @param netUrl
     */
    public static void stopTask(String netUrl) {
        if (!StringUtil.isEmpty(netUrl)) {
            synchronized (lock) {
                // Kept in the map until it ends, so a later downFile for this URL starts a new
                // thread that waits for the old one to wind down.
                RandomFileDownThread downThread = taskMap.get(netUrl);
                if (downThread != null) {
                    downThread.cancel();
                }
            }
        }
    }

    /**
     * 取消进度回调
     *
     * @param netUrl
     */
    public static void removeCallback(String netUrl) {
        synchronized (lock) {
            RandomFileDownThread downThread = taskMap.get(netUrl);
            if (downThread != null) {
                downThread.removeCallback();
            }
        }
    }

    /**
     * 获取网络文件的大小
     *
     * @param netUrl 网络文件路劲
     * @return 返回网络文件大小
     */
    public static long getNetFileSize(String netUrl) {
        // Returns 0 for an empty URL, a non-200 reply or any exception. getContentLength yields -1
        // when the server sends no length.
        long result = 0;

        if (!StringUtil.isEmpty(netUrl)) {
            try {
                URL uri = new URL(netUrl);

                // 返回一个对象,这里还不是真正的建立连接
                HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                conn.setConnectTimeout(5000);
                // 连接,到这里就是真正的建立连接
                conn.connect();
                // 返回值是200正确
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 得到文件大小
                    result = conn.getContentLength();
                }
                conn.disconnect();
            } catch (Exception e) {
                return result;
            }
        }

        return result;
    }

}
