/*
 * Reports the display density and screen size for a context, reading each value once from the
 * platform and caching it in a field that starts at -1 as a not-yet-read marker. Width and height
 * are taken as the shorter and longer side, so they don't depend on orientation.
 */
package com.ralmeza.common.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceMetrics {

	private Context mAppCtx;

	private int mCachedDensityValue = -1;

	private int mCachedScreenWidth = -1;

	private int mCachedScreenHeight = -1;

	public DeviceMetrics(Context appCtx) {
		mAppCtx = appCtx;
	}

	public int getDensity() {
		if (mCachedDensityValue < 0) {
			mCachedDensityValue = mAppCtx.getResources().getDisplayMetrics().densityDpi;
		}
		return mCachedDensityValue;
	}
	
	public int getScreenWidth() {
		if(mCachedScreenWidth < 0){
            // 获取屏幕尺寸
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager)mAppCtx.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			final int w = dm.widthPixels;
			final int h = dm.heightPixels;
			// Takes the smaller side, so a 1920x1080 landscape reading yields a width of 1080.
			mCachedScreenWidth = Math.min(w, h);
		}
		return mCachedScreenWidth;
	}
	
	public int getScreenHeight() {
		if(mCachedScreenHeight < 0){
			
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager)mAppCtx.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			final int w = dm.widthPixels;
			final int h = dm.heightPixels;
			mCachedScreenHeight = Math.max(w, h);
		}
		return mCachedScreenHeight;
	}
}
