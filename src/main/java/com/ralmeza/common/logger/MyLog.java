package com.ralmeza.common.logger;

import android.util.Log;

/**
 * 日志辅助类，根据DEBUG全局开关判断是否输出日志
 * 
 */
public class MyLog {

	private static final String TAG = "BBC";

	private static boolean DEBUG = false;

	
	/**
	 * 输出标准日志模块
	 * @param comp：组件名。该参数会输出在日志内容的开头
	 * @param msg：要输出的日志内容
	 */
	public static void log(String comp, String msg){
		if(DEBUG){
			Log.e(TAG, "[" + comp + "] " + msg);
		}
	}
	
	/**
	 * 输出标准日志模块
	 * @param comp：组件名。该参数会输出在日志内容的开头
	 * @param msg：要输出的日志内容
	 * @param tr：system throw的错误实例，通过Log.e(String, String, Throwable)输出，会完整的输出错误堆栈
	 *            
	 */
	public static void log(String comp, String msg, Throwable tr){
		if(DEBUG){
			Log.e(TAG, "[" + comp + "] " + msg, tr);
		}
	}
	
	/**
	 * 输出标准日志模块
	 * @param comp：组件名。该参数会输出在日志内容的开头
	 * @param msg：要输出的日志内容
	 * @param trackList：异常堆栈列表，输出在日志内容的结尾
	 *            
	 */
	public static void log(String comp, String msg, StackTraceElement[] trackList){
		if(DEBUG){
			StringBuilder result = new StringBuilder();
			// Each frame ends with a newline. An empty array leaves only the marker line, and a
			// null array throws NullPointerException.
			for(StackTraceElement item : trackList){
				result.append(item.toString());
				result.append("\n");
			}
			
			// This goes through the two-argument overload, so the same tag and DEBUG check apply.
			MyLog.log(comp,  msg + "\n...<stack trace>...\n" + result.toString());
		}
	}
	
	
	
}
