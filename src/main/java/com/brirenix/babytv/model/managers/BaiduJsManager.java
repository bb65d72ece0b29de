/*
 * Returns the Baidu search script as text by reading a local copy whose name is taken from the
 * server-configured template URL. When no copy exists, it starts a download to that path and
 * returns null for this call, and JsEngine caches whatever comes back. Any exception is printed
 * and null is returned.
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

public class BaiduJsManager {
    public static String getBaiduScript(){
        String js = null;
        try{
            // An empty template URL means no script is configured, so null comes back without
            // touching the disk.
            String jsUrl = ServerConfigRequest.getSearch_template();
            if(StringUtil.isEmpty(jsUrl)){
                return js;
            }

            String localPath = getLocalPath(jsUrl);
            if (StringUtil.isEmpty(localPath)) {
                return js;
            }

            File jsFile = new File(localPath);
            if(jsFile.exists()){
                js = JsEngine.inputStream2String(new FileInputStream(localPath));
            } else {
                // not cached yet: fetch it so a later call can read it
                RandomFileDownManager.downFile(jsUrl, localPath, new OnDownloadStausListener() {
                    @Override
                    public void onProgress(long currentPosition, long videoSize) {

                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String errMsg) {
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return js;
    }

    private static String getLocalPath(String jsUrl) {
        if (StringUtil.isEmpty(jsUrl)){
            return null;
        }
        // The name is the part after the last slash; for example a/b/search.js gives search.js,
        // and a URL without a slash is used whole.
        int index = jsUrl.lastIndexOf("/");
        String jsName = jsUrl;
        if (index >= 0) {
            jsName = jsName.substring(index + 1);
        }
        return FileConfig.VersionPath + File.separator + jsName;
    }
}
