package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers every endpoint the app calls from the files of its data folder (catalogue.json,
 * site/baidu.json, site/youku.json, files/), computing pages, tag lists, searches and comment pages
 * from them. files/search.js (the search_template) and /site/... stand in for the Baidu and Youku sites.
 * Paths in the data that start with "/" are answered as URLs on this server, and "${host}" in served
 * .js and .m3u8 files becomes its URL, so any port works.
 * <pre>
 * In tests: BackendServer server = BackendServer.start(0, new File("stubs/backend/data"));
 *           System.setProperty("babytv.host", server.url()); ... server.setPlayOnPage(true); ... server.stop();
 * Alone:    java -cp CLASSES backend.BackendServer [port, 8099] [data folder, stubs/backend/data]
 * </pre>
 */
public class BackendServer implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final JSONObject catalogue;
    private final List<JSONObject> series = new ArrayList<>();
    private final Map<String, JSONObject> seriesBySid = new HashMap<>();
    private final JSONArray baidu;
    private final JSONArray youku;
    private volatile boolean playOnPage;

    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer backend = new BackendServer(port, dataDir);
        backend.server.start();
        return backend;
    }

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        catalogue = JSON.parseObject(read("catalogue.json"));
        baidu = JSON.parseArray(read("site/baidu.json"));
        youku = JSON.parseArray(read("site/youku.json"));
        playOnPage = catalogue.getJSONObject("configs").getBooleanValue("play_on_page");
        for (Object o : catalogue.getJSONArray("series")) {
            JSONObject s = new JSONObject();
            s.putAll(catalogue.getJSONObject("defaults"));
            s.putAll((JSONObject) o);
            if (!s.containsKey("languages")) {
                s.put("languages", JSON.parseArray("[{\"langName\":\"中文\",\"sid\":\"" + s.getString("sid") + "\"}]"));
            }
            s.put("count", s.getJSONArray("episodes").size());
            series.add(s);
            seriesBySid.put(s.getString("sid"), s);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Overrides the data's play_on_page for the next /api/common/configs answers. */
    public void setPlayOnPage(boolean playOnPage) {
        this.playOnPage = playOnPage;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                sendFile(ex, new File(dataDir, path.substring(1)));
            } else if (path.equals("/page")) {
                String v = q.get("v") == null ? "" : q.get("v");
                String page = "<html><body><video src=\"" + (v.startsWith("/") ? url() + v : v) + "\" controls></video></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF8));
            } else {
                Object body = answer(path, q);
                send(ex, body == null ? 404 : 200, "application/json; charset=utf-8",
                        JSON.toJSONString(abs(body == null ? JSON.parseObject("{\"rescode\":404}") : body)).getBytes(UTF8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of an endpoint, or null for an unknown one (404). */
    private Object answer(String path, Map<String, String> q) {
        JSONObject r = result();
        if (path.equals("/api/common/configs")) {
            JSONObject c = new JSONObject();
            c.putAll(catalogue.getJSONObject("configs"));
            c.put("tags", c.getJSONArray("tags").toJSONString());
            c.put("play_on_page", playOnPage);
            r.put("globalConfigs", c);
        } else if (path.equals("/api/series/index")) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : series) {
                if (q.get("tag") == null || s.getJSONArray("tags").contains(q.get("tag"))) {
                    list.add(s);
                }
            }
            r.put("seriesList", seriesOut(page(list, q, 48)));
        } else if (path.equals("/api/series/detail")) {
            JSONObject s = seriesBySid.get(q.get("sid"));
            if (s == null) {
                return null;
            }
            r.put("series", seriesOut(s));
            r.put("playItems", playItems(s));
        } else if (path.equals("/api/series/comments")) {
            JSONObject s = seriesBySid.get(q.get("sid"));
            JSONArray comments = s == null || s.getJSONArray("comments") == null ? new JSONArray() : s.getJSONArray("comments");
            r.put("comments", page(comments, q, 10));
        } else if (path.equals("/api/search/configs")) {
            r.put("hotWords", catalogue.getJSONArray("hotWords"));
        } else if (path.equals("/api/search/s")) {
            r.put("seriesList", seriesOut(matching(series, "name", q.get("k"))));
        } else if (path.equals("/api/common/aver")) {
            JSONObject v = catalogue.getJSONObject("version");
            if (number(q.get("version"), 0) < v.getIntValue("versionCode")) {
                r.putAll(v);
            }
        } else if (path.equals("/api/series/stat")) {
            return r;
        } else if (path.equals("/site/baidu/tip")) {
            JSONArray s = new JSONArray();
            for (JSONObject e : matching(baidu, "title", q.get("w"))) {
                JSONObject tip = new JSONObject();
                tip.put("title", e.get("title"));
                tip.put("id", e.get("id"));
                s.add(tip);
            }
            r = new JSONObject();
            r.put("q", q.get("w"));
            r.put("s", s);
        } else if (path.equals("/site/baidu/search")) {
            JSONArray list = new JSONArray();
            for (JSONObject e : matching(baidu, "title", q.get("wd"))) {
                JSONObject o = e.clone();
                o.put("total", o.getJSONArray("videos").size());
                o.remove("videos");
                list.add(o);
            }
            r = new JSONObject();
            r.put("wd", q.get("wd"));
            r.put("list", list);
        } else if (path.equals("/site/baidu/detail")) {
            for (Object o : baidu) {
                JSONObject e = (JSONObject) o;
                if (!e.getString("id").equals(q.get("id"))) {
                    continue;
                }
                JSONArray videos = new JSONArray();
                for (Object url : e.getJSONArray("videos")) {
                    JSONObject v = new JSONObject();
                    v.put("no", videos.size() + 1);
                    v.put("url", url);
                    videos.add(v);
                }
                r = new JSONObject();
                r.put("id", e.get("id"));
                r.put("title", e.get("title"));
                r.put("videos", videos);
                return r;
            }
            return null;
        } else if (path.equals("/site/youku/search")) {
            r = new JSONObject();
            r.put("q", q.get("q"));
            r.put("shows", matching(youku, "title", q.get("q")));
        } else {
            return null;
        }
        return r;
    }

    private static JSONObject result() {
        JSONObject r = new JSONObject();
        r.put("rescode", 0);
        r.put("ts", System.currentTimeMillis());
        return r;
    }

    /** The entries whose field holds the (non-empty) word. */
    private static List<JSONObject> matching(List<?> list, String field, String word) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : list) {
            JSONObject e = (JSONObject) o;
            if (word != null && !word.isEmpty() && e.getString(field).toLowerCase().contains(word.toLowerCase())) {
                found.add(e);
            }
        }
        return found;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> q, int count) {
        int from = Math.min(Math.max(number(q.get("offset"), 0), 0), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(number(q.get("count"), count), 0)));
    }

    private static JSONArray seriesOut(List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject s : list) {
            JSONObject o = seriesOut(s);
            o.remove("languages"); // a list answer leaves languages to the detail answer
            out.add(o);
        }
        return out;
    }

    private static JSONObject seriesOut(JSONObject s) {
        JSONObject o = s.clone();
        o.remove("tags");
        o.remove("episodes");
        o.remove("comments");
        return o;
    }

    /** One play item per episode of the series: pid sid_N, one source whose one level plays the episode's file. */
    private static JSONArray playItems(JSONObject s) {
        JSONArray items = new JSONArray();
        JSONArray episodes = s.getJSONArray("episodes");
        for (int i = 0; i < episodes.size(); i++) {
            String media = episodes.getString(i);
            String pid = s.getString("sid") + "_" + (i + 1);
            JSONObject level = new JSONObject();
            level.put("level", 2);
            level.put("playUrl", media);
            level.put("isM3U8", media.endsWith(".m3u8"));
            JSONObject source = new JSONObject();
            source.put("src", "iqiyi");
            source.put("vid", pid);
            source.put("page", "/page?v=" + media);
            source.put("type", 0);
            source.put("levels", new JSONArray().fluentAdd(level));
            JSONObject item = new JSONObject();
            item.put("pid", pid);
            item.put("serialNo", i + 1);
            item.put("sid", s.get("sid"));
            item.put("seriesName", s.get("name"));
            item.put("thumb", s.get("thumb"));
            item.put("count", episodes.size());
            item.put("publishTime", s.get("publishTime"));
            item.put("sources", new JSONArray().fluentAdd(source));
            items.add(item);
        }
        return items;
    }

    /** A copy of the answer with every string that starts with "/" made a URL on this server. */
    private Object abs(Object o) {
        if (o instanceof Map) {
            JSONObject copy = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                copy.put(String.valueOf(e.getKey()), abs(e.getValue()));
            }
            return copy;
        } else if (o instanceof List) {
            JSONArray copy = new JSONArray();
            for (Object e : (List<?>) o) {
                copy.add(abs(e));
            }
            return copy;
        }
        return o instanceof String && ((String) o).startsWith("/") ? url() + o : o;
    }

    /** A data file with Content-Length and "Range: bytes=N-[M]" (206 with Content-Range). */
    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
            return;
        }
        String name = file.getName();
        byte[] data = Files.readAllBytes(file.toPath());
        if (name.endsWith(".js") || name.endsWith(".m3u8")) {
            data = new String(data, UTF8).replace("${host}", url()).getBytes(UTF8);
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".js") ? "application/javascript; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, data);
            return;
        }
        // Only a single "from-to" or "from-" range is read. A suffix range such as bytes=-500 is
        // read here as bytes 0 to 500, whereas HTTP range rules take it as the last 500 bytes of
        // the file.
        String[] r = range.substring(6).split("-", -1);
        int from = number(r[0].trim(), 0);
        int to = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(number(r[1].trim(), 0), data.length - 1) : data.length - 1;
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(ex, 206, type, part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, body.length == 0 || head ? -1 : body.length);
        if (body.length > 0 && !head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), UTF8);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099,
                new File(args.length > 1 ? args[1] : "stubs/backend/data"));
        System.out.println("backend at " + backend.url());
    }
}
