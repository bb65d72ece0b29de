/*
 * loadVideoSource rejects an empty page at once, calling onLoadError on the calling thread.
 * Otherwise it reads the web view's user agent and starts a new thread that runs fetch and then
 * findVideos. The resulting list, or null after any exception, is posted to the main looper, where
 * a null or empty list becomes onLoadError. pid, vid and src are only logged. Calls share nothing
 * but the handler, and each starts its own thread.
 */
package com.brirenix.hanju.tv_library.webview;

import android.os.Handler;
import android.os.Looper;

import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.media.data.VideoBean;
import com.ralmeza.common.logger.MyLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the stream URLs of an episode in its web page: the page is fetched on a worker thread and
 * every .mp4/.m3u8 link and every video/source src in it becomes a VideoBean of the asked level.
 * The callback runs once, on the main looper.
 */
public class VideoSourceLoader {
    private static final String TAG = "VideoSourceLoader";
    /**
     * The lazy +? ends the match at the first .mp4 or .m3u8. An optional query string then runs up
     * to a space, quote or angle bracket. With CASE_INSENSITIVE, both the scheme and the extension
     * match in any case.
     */
    private static final Pattern MEDIA_URL = Pattern.compile(
            "https?://[^\\s\"'<>]+?\\.(?:mp4|m3u8)(?:\\?[^\\s\"'<>]*)?", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the quoted value of a src attribute anywhere inside a video or source tag.
     */
    private static final Pattern VIDEO_SRC = Pattern.compile(
            "<(?:video|source)\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    public interface LoaderCallback {
        void onVideoSourceLoaded(List<VideoBean> levelVideosList);

        void onLoadError();
    }

    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread called
     * loadVideoSource.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void loadVideoSource(WeakReference<RalmezaWebView> webRef, final String page, String pid,
                                String vid, final int level, String src, final LoaderCallback callback) {
        MyLog.log(TAG, "load page = " + page + ", pid = " + pid + ", vid = " + vid + ", src = " + src);
        if (StringUtil.isEmpty(page)) {
            callback.onLoadError();
            return;
        }
        // The page is asked as the player's web view would ask it.
        RalmezaWebView webView = webRef == null ? null : webRef.get();
        // Read before the worker starts, because a WebView is used from its own thread. A missing
        // or cleared reference leaves HttpURLConnection's default user agent.
        final String userAgent = webView == null ? null : webView.getSettings().getUserAgentString();
        new Thread() {
            @Override
            public void run() {
                List<VideoBean> beans = null;
                try {
                    // fetch returns null for any status other than 200, and findVideos then
                    // returns an empty list, which the posted runnable turns into onLoadError.
                    beans = findVideos(page, fetch(page, userAgent), level);
                } catch (Exception e) {
                    MyLog.log(TAG, "load failed: " + page, e);
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final List<VideoBean> result = beans;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.size() == 0) {
                            callback.onLoadError();
                        } else {
                            callback.onVideoSourceLoaded(result);
                        }
                    }
                });
            }
        }.start();
    }

    private static String fetch(String page, String userAgent) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
        // 10 seconds for connecting and for each read. A stall throws SocketTimeoutException,
        // which run() catches.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        try {
            // Any status other than 200, such as 404, returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line ends. Adding '\n' back keeps a URL from running into text on
            // the next line, since the patterns stop at whitespace.
            while ((line = in.readLine()) != null) {
                sb.append(line).append('\n');
            }
            in.close();
            return sb.toString();
        } finally {
            // Runs after both the early null return and the normal return.
            conn.disconnect();
        }
    }

    private static List<VideoBean> findVideos(String page, String html, int level) throws Exception {
        List<String> urls = new ArrayList<>();
        // Tag sources are collected first, so they come before bare links found elsewhere in the
        // text.
        if (html != null) {
            Matcher m = VIDEO_SRC.matcher(html);
            while (m.find()) {
                // A relative src is resolved against the page.
                addUrl(urls, new URL(new URL(page), m.group(1).replace("&amp;", "&")).toString());
            }
            m = MEDIA_URL.matcher(html);
            while (m.find()) {
                // HTML encodes & as &amp; inside attributes, so it is turned back. A link already
                // found as a src is not added again.
                addUrl(urls, m.group().replace("&amp;", "&"));
            }
        }
        List<VideoBean> beans = new ArrayList<>();
        for (String url : urls) {
            VideoBean bean = new VideoBean();
            bean.setLevel(level);
            bean.setPlayUrl(url);
            // A case-insensitive test, in line with MEDIA_URL's flag. Every bean gets the same
            // level.
            bean.setIsM3U8(url.toLowerCase().contains(".m3u8"));
            beans.add(bean);
        }
        return beans;
    }

    private static void addUrl(List<String> urls, String url) {
        // List.contains keeps first-seen order and drops exact duplicates only, so URLs that
        // differ only in case are both kept.
        if (!urls.contains(url)) {
            urls.add(url);
        }
    }
}
