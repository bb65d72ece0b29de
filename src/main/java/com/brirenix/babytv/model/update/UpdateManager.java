/*
 * Handles app updates. A shared ApkDownThread downloads a new APK to FileConfig.VersionPath,
 * either in the foreground, shown and forced, or quietly in the background. A version check
 * against the server runs at most once per hour and sends the installed version code along with
 * the UMENG_CHANNEL manifest metadata.
 */
package com.brirenix.babytv.model.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.brirenix.babytv.R;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.configs.FileConfig;
import com.brirenix.babytv.model.requests.AppUpdateRequest;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.Update.ApkDownThread;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;

import java.io.File;

public class UpdateManager {
	private final static String lastchecktime = "lastcheckvertiontion";
	
	/**
	 * If a download is already running, it is only switched to show progress and to be forced.
	 * Otherwise a new one is set up. For example, version "2.1" is saved as hanju_2.1.apk.
	 */
	public static void downApk(ApkUpdateResult apkUpdateResult) {
		ApkDownThread downThread = ApkDownThread.getInstance(MyApplication.getInstance(), R.mipmap.ic_launcher);
		if (downThread.isRunning()) {
		    downThread.setShowProgress(true).setForce(true);
		} else {
		    String netUrl = apkUpdateResult.getDownloadUrl();
		    String localPath = FileConfig.VersionPath + File.separator
		            + "hanju_" + apkUpdateResult.getCurrentVersion() + ".apk";

			downThread.setNetUrl(netUrl).setLocalPath(localPath)
				.setShowProgress(true)
				.setForce(true)
				.setVersion(apkUpdateResult.getCurrentVersion());
		    downThread.start();
		}
	}

	/**
	 * Unlike downApk, this leaves a running download untouched and does not set progress display
	 * or force.
	 */
	public static void backDownApk(ApkUpdateResult apkUpdateResult) {
		ApkDownThread downThread = ApkDownThread.getInstance(MyApplication.getInstance(), R.mipmap.ic_launcher);
		if (!downThread.isRunning()) {
			String netUrl = apkUpdateResult.getDownloadUrl();
			String localPath = FileConfig.VersionPath + File.separator
					+ "hanju_" + apkUpdateResult.getCurrentVersion() + ".apk";

			downThread.setNetUrl(netUrl).setLocalPath(localPath)
					.setVersion(apkUpdateResult.getCurrentVersion());
			downThread.start();
		}
	}
	
	/**
	 * A version code of 0 means the package lookup failed, and no request is made in that case.
	 */
	public static void autoCheckVersion() {
		if (!isInTimeRange()) {
			int currentVersionCode = getCurrentVersionCode();
			if (currentVersionCode > 0) {
				AppUpdateRequest.request(currentVersionCode, getUmengChannel());
			}
		}
	}
	
	public static int getCurrentVersionCode() {
		PackageInfo info = null;
		int versionCode = 0;
		try {
			PackageManager pm = MyApplication.getInstance().getPackageManager();
			info = pm.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	/**
	 * Returning false also records the current time. The hour is therefore counted from the last
	 * check attempt, not from a successful response; for example, a check started at 10:00 blocks
	 * any other check until 11:00.
	 */
	private static boolean isInTimeRange() {
		long lastcheckTime = AppPref.getLong(lastchecktime, 0);
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastcheckTime < DateUtils.HOUR_IN_MILLIS) {
			return true;
		} else {
			AppPref.setLong(lastchecktime, currentTime);
			return false;
		}
	}

	/**
	 * Returns null when the package is not found or the key is absent from the application
	 * meta-data.
	 */
	private static String getValue(Context context, String data_key) {  
		String channel = null;  
		try {  
			PackageManager pm = context.getPackageManager();  
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),   
					PackageManager.GET_META_DATA);  
			channel = appInfo.metaData.getString(data_key);  
		} catch (PackageManager.NameNotFoundException e) {  
		}  
		return channel;  
	}
	
	public static String getUmengChannel() {  
		return getValue(MyApplication.getContext(), "UMENG_CHANNEL");
	}
	
}
