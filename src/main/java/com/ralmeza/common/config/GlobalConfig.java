/*
 * Holds process-wide settings in a lazily created singleton: backend host, publish channel,
 * package info, main activity class, key provider, leak profiler, placeholder image resource ids
 * and a device metrics helper. The application sets these plain fields and other code reads them,
 * such as the backend host used by data managers. Only getInstance is synchronized. The device
 * metrics helper exists only after setApplicationContext has been called.
 */
package com.ralmeza.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ralmeza.common.profiler.ILeakProfile;

/**
 * 存放全局数据的类（注意同时被多个线程访问的同步问题）
 */
public class GlobalConfig {
	
	private static GlobalConfig me;
	
	private boolean enableUmengPush;

	private String backendHost;

	private Context applicationContext;

	private String publishChannel;

	private Class<?> mMainActivityClazz;

	private PackageInfo pkgInfo;
	
	private ILeakProfile leakProfile;
	
	private DeviceMetrics deviceMetrics;
	
	//应用提供的一些key资源占位图
	private int mDefaultShareImage = 0;
	/**
	 * Both image fields hold resource ids, and 0 means the application has not supplied one.
	 */
	private int mNiceCommentImage = 0;
	
	private IAppKeys appKeyProvider;
	
	
	public int getNiceCommentImage() {
		return mNiceCommentImage;
	}

	public void setNiceCommentImage(int niceCommentImage) {
		this.mNiceCommentImage = niceCommentImage;
	}

	public int getDefaultShareImage() {
		return mDefaultShareImage;
	}

	public void setDefaultShareImage(int defaultShareImage) {
		this.mDefaultShareImage = defaultShareImage;
	}

	private GlobalConfig() {
		super();
	}
	
	public void setMainActivityClass(Class<?> clazz) {
		this.mMainActivityClazz = clazz;
	}
	
	public Class<?> getMainActivityClass() {
		return mMainActivityClazz;
	}

	/**
	 * 在 setApplicationContext 之前调用时返回 null
	 */
	public DeviceMetrics getDeviceMetrics() {
		return deviceMetrics;
	}

	public void setLeakProfile(ILeakProfile leakProfile) {
		this.leakProfile = leakProfile;
	}
	
	public ILeakProfile getLeakProfile() {
		return leakProfile;
	}

	public void setIAppKeys(IAppKeys appKeysImpl) {
		this.appKeyProvider = appKeysImpl;
	}
	
	public IAppKeys getIAppKeys() {
		return appKeyProvider;
	}
	
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;

		// A fresh helper is built on every call, so metrics cached for an earlier context are
		// dropped.
		deviceMetrics = new DeviceMetrics(this.applicationContext);
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public boolean isEnableUmengPush() {
		return enableUmengPush;
	}

	public void setEnableUmengPush(boolean enableUmengPush) {
		this.enableUmengPush = enableUmengPush;
	}

	public String getBackendHost() {
		return backendHost;
	}

	public void setBackendHost(String backendHost) {
		this.backendHost = backendHost;
	}

	/**
	 * Synchronized so concurrent first calls create a single instance, and the private constructor
	 * makes this the only way to obtain one.
	 */
	public synchronized static GlobalConfig getInstance() {
		if(me == null)
			me = new GlobalConfig();
		return me;
	}

	public String getPublishChannel() {
		return publishChannel;
	}

	public void setPublishChannel(String publishChannel) {
		this.publishChannel = publishChannel;
	}

	public PackageInfo getPkgInfo() {
		return pkgInfo;
	}

	public void setPkgInfo(PackageInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}

}
