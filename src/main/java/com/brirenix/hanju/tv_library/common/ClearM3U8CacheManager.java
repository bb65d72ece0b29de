/*
 * Deletes files ending in ".m3u8" from the top level of the cache directory chosen by DirUtil. The
 * directory is listed on the caller's thread, and the deletions run on a new background thread.
 * Subdirectories are not entered, and every error is swallowed.
 */
package com.brirenix.hanju.tv_library.common;

import java.io.File;

/**
 * 删除cache中的m3u8
 */
public class ClearM3U8CacheManager {

    public static void clearM3U8Cache() {

        try {
            File cDir = DirUtil.getAppCacheDir();
            // Returns quietly when DirUtil has no application context yet.
            if (cDir==null || StringUtil.isEmpty(cDir.getAbsolutePath())) {
                return;
            }

            File cacheDir = new File(cDir.getAbsolutePath() );
            // listFiles gives null when the path is not a readable directory, and in that case no
            // thread is started.
            final File[] fileList = cacheDir.listFiles();

            if (null != fileList) {

                //用子线程来批量删除文件
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            for (File file : fileList) {
                                if (file.isFile() && file.getAbsolutePath().endsWith(".m3u8")) {
                                    try {
                                        file.delete();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }catch (Exception ex) {

                        }

                    }
                }).start();
            }

        }catch (Exception e) {
        }

    }
}
