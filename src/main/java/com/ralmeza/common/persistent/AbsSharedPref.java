/*
 * Wraps a SharedPreferences instance with typed getters and setters; a subclass must supply the
 * instance through setSharedPreferences before any other call. Each setter opens its own editor
 * and calls commit() synchronously, so every write is stored before the call returns.
 */
package com.ralmeza.common.persistent;

import android.content.SharedPreferences;

/**
 * SharedPreferences简单封装类
 */
public class AbsSharedPref {

	/** 本地存储对象 */
	protected SharedPreferences mSharedPrefObj;
	
	protected void setSharedPreferences(SharedPreferences spf){
		mSharedPrefObj = spf;
	}
	
	public void setInt(String key, int value){
		mSharedPrefObj.edit().putInt(key, value).commit();
	}
	
	public int getInt(String key, int defValue){
		// Reading a key stored under a different type throws ClassCastException, as
		// SharedPreferences does.
		return mSharedPrefObj.getInt(key, defValue);
	}
	
	public void setString(String key, String value){
		mSharedPrefObj.edit().putString(key, value).commit();
	}
	
	public String getString(String key, String defValue){
		return mSharedPrefObj.getString(key, defValue);
	}
	
	public void setBoolean(String key, Boolean value){
		// putBoolean unboxes value, so it must not be null.
		mSharedPrefObj.edit().putBoolean(key, value).commit();
	}
	
	public Boolean getBoolean(String key, Boolean defValue){
		return mSharedPrefObj.getBoolean(key, defValue);
	}
	
	
	public void setFloat(String key, float value){
		mSharedPrefObj.edit().putFloat(key, value).commit();
	}
	
	public float getFloat(String key, float defValue){
		return mSharedPrefObj.getFloat(key, defValue);
	}
	
	public void setLong(String key, long value){
		mSharedPrefObj.edit().putLong(key, value).commit();
	}
	
	public Long getLong(String key, long defValue){
		return mSharedPrefObj.getLong(key, defValue);
	}
	
	/**
	 * 清空所有存储的数据
	 */
	public void clear(){
		mSharedPrefObj.edit().clear().commit();
	}
	

}
