/*
 * Returns the Yk script text as stored in a local file named from the server-configured template
 * URL; JsEngine decrypts and caches it. With no local file, it starts a download and returns null.
 * When the download succeeds, it calls JsEngine.getYkScript, which then reads the new file and
 * fills its cache. Exceptions are ignored and give null.
 */
package com.brirenix.babytv.model.managers;

import com.brirenix.babytv.model.configs.FileConfig;
import com.brirenix.babytv.model.js.JsEngine;
import com.brirenix.babytv.model.requests.ServerConfigRequest;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.downloads.RandomFileDownManager;
import com.brirenix.hanju.tv_library.downloads.listeners.OnDownloadStausListener;

import java.io.File;
import java.io.FileInputStream;

public class YkJsManager {
    public static String getYkScript(){
        String js = null;

        try {
            String url = ServerConfigRequest.getYk_template();
            if (StringUtil.isEmpty(url)) {
                return js;
            }

            String localPath = getLocalPath(url);
            if (StringUtil.isEmpty(localPath)){
                return null;
            }

            File file = new File(localPath);
            if(file.exists()){
                js = JsEngine.inputStream2String(new FileInputStream(localPath));
            } else {
                RandomFileDownManager.downFile(url, localPath, new OnDownloadStausListener() {
                    @Override
                    public void onProgress(long startIndex, long length) {

                    }

                    @Override
                    public void onSuccess() {
                        JsEngine.getYkScript();
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
            }
        } catch (Exception e) {

        }

        return js;
    }

    // cached file is named after the MD5 of the template url
    private static String getLocalPath(String url) {
        if (StringUtil.isEmpty(url)){
            return null;
        }
        // The path sits under FileConfig.VersionPath like the Baidu copy, but hashing the whole
        // URL means a changed URL gets a fresh file.
        String name = StringUtil.stringToMD5(url) + ".js";
        return FileConfig.VersionPath + File.separator + name;
    }
}
