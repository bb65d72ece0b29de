/*
 * Supplies script text for JsUtil, and getResult runs a named function of the Baidu script. The
 * Baidu script and the decrypted Yk script come from their managers and are kept in static fields.
 * A null or empty cached value is fetched again on each call, so callers get null until a manager
 * can read its cached file.
 */
package com.brirenix.babytv.model.js;

import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.managers.BaiduJsManager;
import com.brirenix.babytv.model.managers.YkJsManager;
import com.brirenix.hanju.tv_library.common.AES256Encryption;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.js.JsUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsEngine {
    private static String BAIDU_SCRIPT = null;
    private static String YK_SCRIPT = null;

    public static String getBaiduScript(){
        if(StringUtil.isEmpty(BAIDU_SCRIPT)){
            BAIDU_SCRIPT = BaiduJsManager.getBaiduScript();
        }
        return BAIDU_SCRIPT;
    }

    public static String getYkScript(){
        if(StringUtil.isEmpty(YK_SCRIPT)) {
            String encodedStr = YkJsManager.getYkScript();
            if(StringUtil.isEmpty(encodedStr)){
                return null;
            }
            // The decoded text is what is cached, so decoding happens once per successful load.
            YK_SCRIPT = AES256Encryption.decode(encodedStr);
        }
        return YK_SCRIPT;
    }

    public static String parseBaiduScript(){
        String result = null;
        try{
            // Reads the bundled asset instead of a downloaded file; any failure is printed and
            // null is returned.
            InputStream is = MyApplication.getInstance().getAssets().open("baidu.js");
            result = inputStream2String(is);
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    public static String inputStream2String(InputStream inputStream) throws Exception {

        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        try {
            while ((line = in.readLine()) != null) {
                // the line break ends a line comment or a statement without a semicolon
                buffer.append(line).append('\n');
            }
        } finally {
            // Closing the reader also closes the passed stream, even when a read throws.
            in.close();
        }
        return buffer.toString();
    }

    public static String getResult(String funcName, Object[] params) {
        return JsUtil.runScript(getBaiduScript(), funcName, params);
    }
}
