/*
 * Decodes a Volley response body into a String, choosing the charset in three steps: the
 * Content-Type header, then a charset= declaration near the start of the body (only when the
 * header step yields ISO-8859-1), and finally any charset set through setEnforceCharsetType, which
 * overrides both. The text is returned with cache metadata parsed from the same response headers.
 */
package com.ralmeza.common.httputil;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 这个类提供了custom header和字符集转置支持
 */
public class CharsetStringRequest extends CustomHttpHeadersStringRequest {

    private static final String TAG = "CharsetStringRequest";

    public CharsetStringRequest(String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * When non-null and non-empty, this wins over both the header and the body search; it must be
     * set before the response is parsed.
     */
    private String mEnforceCharsetType; // 强制对特定的服务器返回文档的编码进行修正

    public void setEnforceCharsetType(String type) {

        mEnforceCharsetType = type;
    }

    @SuppressWarnings("unused")
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            String charsetType = HttpHeaderParser.parseCharset(response.headers);

            // StringRequest默认采用了ISO-8859-1,参考:
            // android.volley.toolbox.StringRequest.parseNetworkResponse(NetworkResponse)
            // 但网页本身声明的编码通常并不是ISO-8859-1,因此我们分析具体内容
            if (charsetType.equals("ISO-8859-1")) {
                // 我们分析网页内容的开头部分来作进一步探测,查找是否有指定编码
                String tmpText = new String(response.data, charsetType);
                // ISO-8859-1 maps each byte to one char, so this keeps the first 512 bytes of the
                // body for the search.
                if (tmpText.length() > 512) {
                    tmpText = tmpText.substring(0, 512);
                }

                //1. 寻找 charset="utf-8" 由于本身是按照Http Protocol标准，用的是双引号
                //2. 寻找 charset=xxx 去掉可能的其他字 （如后面是>），引号等
                Pattern pt = Pattern.compile("charset=[\"']?([^\"'\\s;/>]*)",
                        Pattern.DOTALL | Pattern.MULTILINE);

                Matcher mat = pt.matcher(tmpText);
                while (mat.find()) {
                    // Only the first match is used; for content="text/html; charset=gbk" the
                    // captured group is gbk.
                    charsetType = mat.group(1);
                    break;
                }
            }

            if (mEnforceCharsetType != null && mEnforceCharsetType.length() > 0) {
                charsetType = mEnforceCharsetType;
            }

            parsed = new String(response.data, charsetType);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name, whether from the header, the body or the enforced
            // setting, falls back to the platform default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }


}
