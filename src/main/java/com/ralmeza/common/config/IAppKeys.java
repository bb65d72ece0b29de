/*
 * Lets the application supply per-vendor ids, keys and secrets, selected by the integer vendor
 * constants declared here.
 */
package com.ralmeza.common.config;

public interface IAppKeys {

	/**Bugly ID*/
	public final int VENDOR_BUGLY = 1;
	/**QQ*/
	public final int VENDOR_QQ = 2;
	/**微博*/
	public final int VENDOR_WEIBO = 3;
	/**微信*/
	public final int VENDOR_WEIXIN = 4;
	/**小米推送*/
	public final int VENDOR_MIPUSH = 5;
	
	public String getAppId(int vendorId);
	
	public String getAppKey(int vendorId);
	
	public String getAppSecret(int vendorId);
}
