/*
 * Builds Glide URLs that carry extra request headers. getUrl adds a referer header: the given
 * referer, prefixed with the URL's scheme when it does not start with "http", or the URL itself
 * when no referer is given. getUrlSupportGzip removes the Accept-Encoding header.
 */
package com.ralmeza.common.utils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

public class GlideUtil {
    private final static String TAG = "GlideUtil";

    public static GlideUrl getUrl(String url, String referer) {
        GlideUrl glideUrl;
        if (referer != null && referer.length() > 0) {
            if (!referer.startsWith("http")) {
                int posColon = url.indexOf(":");
                referer = url.substring(0, posColon) + "://" + referer;
            }
            glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("referer", referer).build());
        } else {
            glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("referer", url).build());
        }
        return glideUrl;
    }

    public static GlideUrl getUrlSupportGzip(String url) {
        // A null value removes the Accept-Encoding entry from the headers instead of setting an
        // empty one.
        return new GlideUrl(url, new LazyHeaders.Builder()
                .setHeader("Accept-Encoding", (String) null)
                .build());
    }
}
