/*
 * Reads app-wide settings from string resources through the application context held by
 * GlobalConfig, so that context must be set before any getter here is called.
 */
package com.ralmeza.common;

import android.os.Environment;

import com.ralmeza.common.config.GlobalConfig;

import java.io.File;

/**
 * 项目一些常量设定放这里
 *
 */
public class AppSettings {

    private static String getString(int id){
        return GlobalConfig.getInstance().getApplicationContext().getString(id);
    }

    /*****配置项***********/
    public static String getAppName(){
        return getString(R.string.build_share_title);
    }
    public static String getShareSource() {
        return getString(R.string.build_share_source);
    }
    public static String getDefaultShareThumbUrl() {
        return getString(R.string.build_default_share_thumb);
    }
    public static String getUpdateUrl() { return getString(R.string.build_update_url);}

    /**
     * The result joins the external storage root, the configured folder name and a fixed "version"
     * subfolder, giving a path such as root/name/version.
     */
    public static String getDownloadPackagePath() {
        String path = getString(R.string.build_down_package_path_name);
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + path + File.separator + "version";
    }
    /*****配置项***********/


}
