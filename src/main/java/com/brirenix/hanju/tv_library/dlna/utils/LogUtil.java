/*
 * Writes each message to the Android log at error level under tag "dlna".
 */
package com.brirenix.hanju.tv_library.dlna.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String msg){
        Log.e("dlna", "" + msg);
    }
}
