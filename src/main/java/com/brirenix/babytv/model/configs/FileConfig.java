/*
 * Builds three fixed storage paths under a BabyTV folder on external storage once, when the class
 * loads. It also picks a cache directory from the application context.
 */
package com.brirenix.babytv.model.configs;

import android.os.Environment;

import com.brirenix.babytv.app.MyApplication;

import java.io.File;

public class FileConfig {

	public static final String BasePath;
	public static final String DownloadPath;
	public static final String VersionPath;

	static {
		// All three paths share the same root; for example, if external storage resolves to
		// /sdcard, DownloadPath becomes /sdcard/BabyTV/download.
		BasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BabyTV";
		DownloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BabyTV"
				+ File.separator + "download";
		VersionPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BabyTV"
				+ File.separator + "version";
	}
	
	public static File getHanjuCacheDir() {
        // Returns null when the application context is not yet available, so callers must check
        // the result.
        if (MyApplication.getContext() == null) {
            return null;
        } else {
        	File cacheDir = MyApplication.getContext().getExternalCacheDir();
        	// getExternalCacheDir returns null when external storage is unavailable, and the
        	// internal cache directory is used then.
        	if(cacheDir==null){
             return MyApplication.getContext().getCacheDir();
        	}else{
        		return cacheDir;
        	}
        }
	}
}
