/*
 * Downloads the APK for an AppVersion into the package path from AppSettings, checks it, and
 * reports through an optional Callback. A file already named for the version counts as done.
 * Otherwise the download goes to a temp file, which is accepted only if PackageManager parses it
 * as the same package signed with the same certificates as the installed app; it is then renamed
 * to the final name. Callbacks are made from this worker thread, and isAlive is true while run
 * executes and cleared on each way out.
 */
package com.ralmeza.common.tools.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ralmeza.common.AppSettings;
import com.ralmeza.common.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateThread extends Thread {

    private AppVersion appVersion;
    private Context context;
    private boolean isForce = false;
    public volatile boolean isAlive = false;
    private Callback callback;

    public UpdateThread(AppVersion appVersion, Context context, boolean isForce) {
        this.appVersion = appVersion;
        this.context = context;
        this.isForce = isForce;
    }

    /**
     * Should be set before start, since run reads it at each report; with no callback the thread
     * still downloads and checks but reports nothing.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void interrupt() {
        // Clears isAlive for callers that poll it, then interrupts.
        isAlive = false;
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();
        isAlive = true;
        try {
            boolean isError = false;
            String dirPath = AppSettings.getDownloadPackagePath();
            File dirFile = new File(dirPath);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            String apkName = "head_portrait_" + appVersion.currentVersion;
            String filePath = dirPath + File.separator + apkName + ".apk";
            File file = new File(filePath);
            // In this class the final name is only written by the rename after a passed check, so
            // an existing file is reported as finished at once.
            if (file.exists()) {
                if (callback != null) {
                    callback.onFinish(filePath);
                }
                isAlive = false;
                return;
            }
            int netType = NetworkUtil.getConnectType();

            // 非强制更新时只在网络类型为2时下载
            if (!isForce && netType != NetworkUtil.NET_WIFI) {
                // Returns without any callback, so a caller waiting on onFinish or onError hears
                // nothing.
                isAlive = false;
                return;
            }
            // Only a forced run can reach this with no connection, since a non-forced one has
            // already returned unless on Wi-Fi.
            if (netType == NetworkUtil.NET_NONE || netType == NetworkUtil.NET_UNCONNECT) {
                if (callback != null) {
                    callback.onError("网络错误");
                }
                isAlive = false;
                return;
            }
            String tempPath = dirPath + File.separator + "temp_" + appVersion.currentVersion + ".apk";
            file = new File(tempPath);
            // A leftover temp file from an earlier failed run is removed so the new download
            // starts empty.
            if (file.exists()) {
                file.delete();
            }
            URL url = null;
            HttpURLConnection urlConnection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                url = new URL(appVersion.downloadUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(2000);
                // Is -1 when the server sends no length; the throttle below then floors at 5
                // reads, and onProgress reports -1 as the total.
                long totalLength = urlConnection.getContentLength();
                is = urlConnection.getInputStream();
                file.createNewFile();
                fos = new FileOutputStream(tempPath);
                byte[] buff = new byte[4096];
                int len = -1;
                long currentLength = 0;
                // Progress is sent only after dvalue reads and more than 200 ms since the last
                // report: for 40,000,000 bytes dvalue is 1000 reads, and for small or unknown
                // sizes it is 5.
                long dvalue = Math.max(totalLength / 40000, 5);
                long sleep = 200;
                long size = 0;
                long current = System.currentTimeMillis();
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                    currentLength += len;
                    size++;
                    if (size >= dvalue) {
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - current) > sleep) {
                            if (callback != null)
                                callback.onProgress(currentLength, totalLength);
                            size = 0;
                            current = currentTime;
                        }
                    }
                }
            } catch (Exception e) {
                // The partial file is removed; isError is set only when a callback exists, and it
                // stops the later check from reporting a second error.
                File tempFile = new File(tempPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (callback != null) {
                    isError = true;
                    callback.onError("下载失败，请重试");
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            File apkTempFile = new File(tempPath);
            //检测下载的临时apk文件
            boolean checkTempFileResult = false;
            try {
                PackageManager pm = context.getPackageManager();
                // GET_SIGNATURES makes the archive info carry the signatures compared below; a
                // missing or unparsable file gives null or throws, and both leave the check false.
                PackageInfo info = pm.getPackageArchiveInfo(tempPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                checkTempFileResult = info != null && isSameAppAndSigner(pm, info);
            } catch (Exception ex) {

            }
            //检测临时文件不通过
            if (!checkTempFileResult) {
                if (callback != null && !isError) {
                    isError = true;
                    callback.onError("下载失败，请重试");
                }
            } else {
                //通过之后，重命名文件
                File newFile = new File(filePath);
                apkTempFile.renameTo(newFile);
            }
            // onFinish fires only when no error was reported; a failed download or check has
            // already set isError.
            if (callback != null && !isError) {
                callback.onFinish(filePath);
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.onError("下载失败，请重试");
            }
        }
        isAlive = false;
    }

    /**
     * Accepts the archive only if its package name matches this app and its signature set equals
     * the installed one, ignoring order; an empty or missing set on either side rejects it.
     */
    private boolean isSameAppAndSigner(PackageManager pm, PackageInfo archiveInfo) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        if (!packageName.equals(archiveInfo.packageName)) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        Signature[] archiveSigs = archiveInfo.signatures;
        Signature[] installedSigs = installed.signatures;
        if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0 || installedSigs.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(archiveSigs)).equals(new HashSet<>(Arrays.asList(installedSigs)));
    }

    public interface Callback {
        void onError(String errorMsg);

        void onProgress(long current, long total);

        void onFinish(String path);
    }
}
