/*
 * Downloads an APK on a background thread over HttpURLConnection, resuming from a partial "_temp"
 * file, and can then launch the package installer. While a download runs, getInstance returns that
 * same thread, so callers configure it through the chained setters and then call start. start
 * marks the thread running before run begins. run calls downFile, and its finally block then
 * closes the streams and cancels notification 8888; when force is set and the final file exists,
 * it also posts an install intent to the main thread. Progress notifications go through a
 * main-looper Handler and appear only when showProgress is on.
 */
package com.brirenix.hanju.tv_library.Update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirenix.hanju.tv_library.common.NetworkUtil;
import com.brirenix.hanju.tv_library.common.NotifyUtil;
import com.brirenix.hanju.tv_library.common.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownThread extends Thread {
    private String localPath;                       //Apk本地存放路径
    private String netUrl;                          //Apk的网络下载路径
    private String version;                         //要下载的版本号
    private Context context;
    private boolean isForce = false;                       //下载完成后是否弹出安装
    private boolean isRunning = false;                     //是否正在运行
    private boolean showProgress = false;                  //是否显示下载进度 true的时候才显示通知栏
    private int notifyImgId;                        //通知栏进度的图标
    private static ApkDownThread apkDownThread;     //正在运行时复用同一个下载线程
    private Handler handler;                        //使notification在主线程中显示（实际是下载线程执行的）
    private InputStream input;                      //下载流，run结束时关闭
    private RandomAccessFile output;                //临时文件，run结束时关闭

    private ApkDownThread(Context context, int notifyImgId) {
        this.context = context;
        this.notifyImgId = notifyImgId;
        handler = new Handler(Looper.getMainLooper());
    }

    public static ApkDownThread getInstance(Context context, int notifyImgId) {
        // A new thread is created only when none exists or the last one has finished. A running
        // instance is returned as is, keeping its own context and icon, so a second caller's
        // arguments are ignored until it ends.
        if (apkDownThread == null || !apkDownThread.isRunning()) {
            apkDownThread = new ApkDownThread(context, notifyImgId);
        }
        return apkDownThread;
    }

    //start之后、run设置isRunning之前，getInstance也不再新建线程
    @Override
    public synchronized void start() {
        isRunning = true;
        super.start();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public ApkDownThread setNetUrl(String netUrl) {
        this.netUrl = netUrl;
        return this;
    }

    public ApkDownThread setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public ApkDownThread setForce(boolean isForce) {
        // Only true is stored, so passing false never clears a flag already set on this instance.
        if (isForce)
            this.isForce = isForce;
        return this;
    }

    public ApkDownThread setVersion(String version) {
        this.version = version;
        return this;
    }

    public ApkDownThread setShowProgress(boolean showProgress) {
        // Like setForce, this can only switch progress display on.
        if (showProgress)
            this.showProgress = showProgress;
        return this;
    }

    /**
     * Exceptions from downFile are discarded. Whatever happened, the finally block resets
     * isRunning, closes the streams and clears the notification.
     */
    public void run() {
        super.run();
        try {
            isRunning = true;
            downFile();
        } catch (Exception e) {
        } finally {
            isRunning = false;
            closeStream(input, output);
            cancelNotify();
            //如果是强制更新，apk下载完成之后安装
            if (isForce) {
                // The installer is launched only if a file is present at localPath. downFile
                // produces that file only after a complete download and rename, but a file that
                // already existed before this run also qualifies.
                if (!StringUtil.isEmpty(localPath) && new File(localPath).exists()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(localPath)),
                                    "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    private void downFile() throws Exception {
        //设置了下载的Apk路径并且Apk不存在
        if (!StringUtil.isEmpty(netUrl) && !StringUtil.isEmpty(localPath) && !new File(localPath).exists()) {
            int workType = NetworkUtil.getConnectType(context);
            // Forced updates download on any connection, others only on Wi-Fi. The inner check
            // then excludes the no-service and not-connected states, which can only reach it on a
            // forced update.
            if (isForce || workType == NetworkUtil.NET_WIFI) {//强制更新和Wifi更新
                if (workType != NetworkUtil.NET_NONE && workType != NetworkUtil.NET_UNCONNECT) {
                    String localTemp = localPath + "_temp";  //下载过程中临时文件的名
                    File downLoadFile = new File(localPath);
                    File parentDir = downLoadFile.getParentFile();
                    if (!parentDir.exists())
                        parentDir.mkdirs();
                    long startPosition = 0;
                    File localTempFile = new File(localTemp);
                    if (localTempFile.exists()) {
                        /*
                         * 本地临时文件已存在，当前下载位置定位于当前临时文件大小减去128后所产生的差值
						 * 有效防止用户在下载过程中断网造成的临时文件有误问题
						 */
                        startPosition = Math.max(0, localTempFile.length() - 128);
                    }
                    URL url = new URL(netUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(2000);
                    // Asks the server for the bytes from startPosition onward. With startPosition
                    // 0 this requests the whole file.
                    connection.setRequestProperty("Range", "bytes=" + startPosition + "-");
                    input = connection.getInputStream();
                    //服务器忽略Range、返回整个文件（200）时从头写起
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        startPosition = 0;
                    }
                    // Example: a 10,000-byte temp file gives startPosition 9,872. If the server
                    // replies 206 with a content length of 90,128, endLength is 100,000 and the
                    // first progress is 9,872*100/100,000 = 9%.
                    long endLength = startPosition + connection.getContentLength();
                    //上次调整进度时的进度比率
                    int preProgress = (int) (startPosition * 100 / endLength);
                    showNotify("版本更新(" + version + ")", "下载进度：" + preProgress + "%");
                    long preTime = System.currentTimeMillis();  //上次更新下载进度时的时间点
                    // "rwd" mode writes each chunk's content to storage synchronously, so the temp
                    // file length tracks what was received if the process dies.
                    output = new RandomAccessFile(localTemp, "rwd");
                    // Writing starts at startPosition, so the last 128 bytes kept from the
                    // previous attempt are overwritten with fresh data.
                    output.seek(startPosition);
                    byte[] buffer = new byte[4096];
                    int nCount = 0;         //记录此次下载已经循环读取次数
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                        startPosition += len;
                        //判断距上次更新是否已超过50毫秒,且调整了进度条的值
                        long tempTime = System.currentTimeMillis();
                        // Progress is recomputed at most about every 50 ms. A notification goes
                        // out only when the whole-percent value changes, and preTime is moved
                        // forward only then.
                        if (tempTime - preTime > 50) {
                            int progress = (int) (startPosition * 100 / endLength);
                            if (progress != preProgress) {
                                preProgress = progress;
                                preTime = tempTime;
                                showNotify("版本更新(" + version + ")", "下载进度：" + preProgress + "%");
                            }
                        }
                        nCount++;
                        //进行其他判断，比如网络环境
                        if (nCount % 10 == 0) {
                            if (isForce || NetworkUtil.getConnectType(context) == NetworkUtil.NET_WIFI) {
                                //强制更新或仍在WIFI下则继续下载
                            } else {
                                //下载未完成，保留临时文件
                                closeStream(input, output);
                                return;
                            }
                        }
                    }
                    closeStream(input, output);
                    //流提前结束、未收到全部字节时保留临时文件，下次续传（长度未知时endLength小于起点，不拦）
                    if (startPosition < endLength) {
                        return;
                    }
                    File tempFile = new File(localTemp);
                    File sourceFile = new File(localPath);
                    // Clears the final path so the completed temp file can be renamed onto it.
                    if (sourceFile.exists()) {
                        sourceFile.delete();
                    }
                    //将下载完毕的temp文件重新命名为原文件
                    tempFile.renameTo(sourceFile);
                }
            }
        }
    }

    /**
     * Closes the file first, then the stream, ignoring IOExceptions. It can run twice on the same
     * streams: once inside downFile and again in run's finally block.
     */
    private void closeStream(InputStream input, RandomAccessFile output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Does nothing unless showProgress is on. Posting keeps the NotificationManager calls on the
     * main thread.
     */
    private void showNotify(final String title, final String msg) {
        if (showProgress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The fixed id 8888 makes each update replace the previous notification and
                    // lets cancelNotify remove it. The null intent makes NotifyUtil open the app's
                    // launch activity on tap.
                    NotifyUtil.showInsistentNotification(context, title, msg, notifyImgId, null, 8888);
                }
            });
        }
    }

    private void cancelNotify() {
        // Posted regardless of showProgress, so a cancel is issued even when nothing was shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                NotifyUtil.cancelNotification(context, 8888);
            }
        });
    }
}
