/*
 * Serves a local file over HTTP to other devices on the network. open checks the path and reuses
 * the running HttpServer when its URL still holds the device's current IP. Otherwise open closes
 * it, starts a new server on a chosen port and builds the URL from IP and port. The server, URL
 * and port are shared static state. setContext initializes Utils, which open relies on for the IP
 * address and port checks.
 */
package com.brirenix.hanju.tv_library.dlna.server;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 开启http服务
 */
public class ServerManager {
    private static HttpServer hs;
    private static Context context;

    private static String serverUrl;

    private static int port = Consts.defaultPort;

    /**
     * Errors from closing are ignored so a new server can still be started.
     */
    private static void close() {
        try {
            if (hs != null) {
                hs.close();
            }
            hs = null;
            serverUrl = null;
        } catch (Exception e) {
        }
    }

    public static String open(String file) {
        if (file == null) {
            return null;
        }
        file = file.trim();
        if (file.equals("") || !new File(file).exists()) {
            return null;
        }
        String ip = Utils.getIpAddress();
        if (ip == null || ip.equals("")) {
            return null;
        }
        // Reuses the server only when the stored URL contains the current IP, so a changed network
        // address forces a restart.
        if (hs != null && serverUrl != null && serverUrl.contains(ip)) {
            HttpServer.setContent(file);
            return serverUrl;
        } else {
            close();
            if (!startServer()) {
                return null;
            }
            // Built after startServer so it carries the port that was actually picked.
            serverUrl = "http://" + ip + ":" + port;
            HttpServer.setContent(file);
            return serverUrl;
        }
    }

    /**
     * Reads the whole file as UTF-8 text, returning null for an invalid path or on any read error.
     */
    private static String file2Sring(String file) {
        if (file == null) {
            return null;
        }
        file = file.trim();
        if (file.equals("") || !new File(file).exists()) {
            return null;
        }
        String str = null;
        try {
            InputStream is = new FileInputStream(new File(file));
            str = inputStream2String(is);
        } catch (Exception e) {
        }
        return str;
    }

    private static String inputStream2String(InputStream is) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        // readLine drops line terminators, so the lines are joined with no separators.
        while ((line = in.readLine()) != null) {
            buffer.append(line);
        }
        return buffer.toString();
    }

    public static void setContext(Context cxt) {
        context = cxt;
        Utils.init(context);
    }

    private static boolean startServer() {
        boolean success = false;
        hs = new HttpServer();

        try {
            AppListYPLog.i("监听开启...");
            // Takes the first listed port that Utils.checkPort accepts. If none does, port keeps
            // its previous value, which starts as defaultPort.
            for (int i = 0; i < Consts.portAry.length; i++) {
                if (Utils.checkPort(Consts.portAry[i])) {
                    port = Consts.portAry[i];
                    break;
                }
            }
            // If execute throws, success stays false and open returns null, while hs still refers
            // to the new server.
            hs.execute(port);

            success = true;
        } catch (Exception e) {
            Log.e("xhh", "`````````````` 3 : " + e.getMessage());
            e.printStackTrace();
        }

        return success;
    }
}
