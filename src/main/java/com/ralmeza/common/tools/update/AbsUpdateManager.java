/*
 * Drives an in-app update. checkForUpdate wires this object's listener into the shared
 * VersionCheckManager, creates a Handler on the calling thread and calls the subclass's
 * startCheck, which is expected to lead to getUpdateData. getUpdateData reads the installed
 * versionCode and asks the version manager for the server's version. When the server's version is
 * newer, the listener calls startUpdate without a callback and posts an update dialog. Confirming
 * the dialog calls startDownload, which shows a progress dialog and calls startUpdate again with a
 * callback whose progress, errors and finished package come back through the Handler.
 */
package com.ralmeza.common.tools.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralmeza.common.config.GlobalConfig;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 子类需要实现：startCheck、startUpdate与onGetVersion
 */
public abstract class AbsUpdateManager {

    /**
     * Held weakly so a pending check or download does not keep a closed activity alive; each use
     * checks for null and isFinishing first.
     */
    private WeakReference<Activity>  mActivityWRef;
    private VersionCheckManager mVersionCheckManager;
    /**
     * new Handler() needs a Looper on the calling thread, so checkForUpdate must run on a thread
     * that has one, such as the main thread; all dialog work is posted here.
     */
    private Handler handler;
    /**
     * Installed versionCode, filled by getUpdateData and compared with the server's value in the
     * listener.
     */
    private int                 mVerCode;

    public AbsUpdateManager(Activity activity) {
        this.mActivityWRef = new WeakReference<>(activity);
    }

    public void checkForUpdate() {
        mVersionCheckManager = VersionCheckManager.getInstance();
        mVersionCheckManager.setListener(mListener);
        handler = new Handler();
        startCheck();
    }

    /**
     * Depends on checkForUpdate having run, since mVersionCheckManager is only assigned there. If
     * the package lookup fails it returns without a request, and the listener never fires.
     */
    public void getUpdateData() {
        Context appCtx = GlobalConfig.getInstance().getApplicationContext();
        PackageManager pm = appCtx.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(appCtx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        mVerCode = packageInfo.versionCode;
        // The manager itself is passed as the request tag.
        mVersionCheckManager.requestVersion(AbsUpdateManager.this);
    }

    /**
     * VersionCheckManager holds its listener only weakly, so this field is what keeps the listener
     * reachable while this manager lives.
     */
    VersionCheckManager.Listener mListener = new VersionCheckManager.Listener() {
        @Override
        public void onDataAvailable(final AppVersion version) {
            if (version.rescode == RescodeType.SUCCESS) {
                onGetVersion(version.versionCode);
                // Only a strictly higher server code starts an update: installed 12 against server
                // 12 does nothing, while against 13 it proceeds.
                if (mVerCode < version.versionCode) {
                    // Called before the dialog is posted, with isForce false and no callback; the
                    // second call comes from startDownload once the user confirms.
                    startUpdate(version, false, null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Activity act = mActivityWRef.get();
                            if (act != null && !act.isFinishing()) {
                                // A forced update gets a dialog with only a confirm button;
                                // otherwise a cancel button lets the user defer.
                                if (version.force) {
                                    new SweetAlertDialog(act, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("版本更新")
                                            .setConfirmText("立刻更新")
                                            .setContentText(version.desc)
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    startDownload(version);
                                                }
                                            })
                                            .show();
                                } else {
                                    new SweetAlertDialog(act)
                                            .setTitleText("版本更新")
                                            .setConfirmText("立刻更新")
                                            .setCancelText("下次再说")
                                            .setContentText(version.desc)
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    startDownload(version);
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    });
                }
            }
        }

        // Check errors are ignored here; no dialog is shown.
        @Override
        public void onError(String errMsg) {

        }
    };

    /**
     * Shows a progress dialog and starts the confirmed download, routing every callback through
     * the Handler because the callbacks may arrive on a worker thread.
     */
    private void startDownload(final AppVersion version) {
        if (mActivityWRef != null) {
            final Activity act = mActivityWRef.get();
            if (act != null && !act.isFinishing()) {
                final SweetAlertDialog dialog = new SweetAlertDialog(act, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("版本更新 (" + version.currentVersion + ")")
                        .setContentText("正在下载");
                // Touching outside dismisses the progress dialog; later progress and error
                // callbacks then see isShowing false and do nothing, while onFinish still launches
                // the installer.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                startUpdate(version, true, new UpdateThread.Callback() {
                    @Override
                    public void onError(final String errorMsg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    Toast.makeText(GlobalConfig.getInstance().getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final long currentSize, final long fileSize) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog.isShowing()) {
                                    dialog.setContentText("下载进度" + getFileSize(currentSize) + "/" + getFileSize(fileSize));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish(final String filePath) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Opens the package installer on the downloaded file through a
                                // file URI, then finishes the activity that showed the dialog.
                                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                                act.startActivity(intent);
                                act.finish();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Formats a byte count with binary units and two decimals, using strict comparisons: 1024
     * stays "1024B", 1536 becomes "1.50K", and 3145728 becomes "3.00M".
     */
    private String getFileSize(long fileLength) {
        String fileSizeStr = "";
        if (fileLength > 1024l * 1024l * 1024) {
            fileSizeStr = String.format("%.2fG", fileLength / (1.0f * 1024 * 1024 * 1024));
        } else if (fileLength > 1024l * 1024) {
            fileSizeStr = String.format("%.2fM", fileLength / (1.0f * 1024 * 1024));
        } else if (fileLength > 1024) {
            fileSizeStr = String.format("%.2fK", fileLength / (1.0f * 1024));
        } else {
            fileSizeStr = fileLength + "B";
        }
        return fileSizeStr;
    }

    public abstract void startCheck();

    public abstract void startUpdate(AppVersion version, boolean isForce, UpdateThread.Callback callback);

    public abstract void onGetVersion(int version);
}
