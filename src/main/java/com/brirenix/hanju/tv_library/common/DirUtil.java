/*
 * Resolves the app's cache directory through LitePal's global context. It prefers external cache
 * and falls back to internal cache when the external one is unavailable, and it returns null
 * before that context exists.
 */
package com.brirenix.hanju.tv_library.common;

import java.io.File;

import org.litepal.LitePalApplication;

public class DirUtil {

    /**
     * 获取应用的Cache目录，优先使用外部Cache目录
     */
    public static File getAppCacheDir() {
        if (LitePalApplication.getContext() == null) {
            return null;
        }

        File folder = LitePalApplication.getContext().getExternalCacheDir();

        if (folder==null) {
            folder = LitePalApplication.getContext().getCacheDir();
        }

        return folder;
    }

}
