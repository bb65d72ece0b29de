/*
 * URL-encodes a parameter with UTF-8 form encoding, where spaces become plus signs. If encoding
 * throws, the input is returned unchanged.
 */
package com.brirenix.hanju.tv_library.common;

import java.net.URLEncoder;

public class EncodeUtil {

    /**
     * 用utf8对参数进行urlencode，失败时返回原参数
     */
    public static String getEncodedParam(String strParam) {

        String strEncodeText = strParam;

        try {
            strEncodeText = URLEncoder.encode(strParam, "utf-8");

        }catch (Exception e) {
        }

        return  strEncodeText;
    }
}
