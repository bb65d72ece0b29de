/*
 * Holds the API host address: getHostURL returns the babytv.host system property when set,
 * otherwise the built-in default, while getInstance lazily creates one shared instance under a
 * class lock.
 */
package com.brirenix.babytv.config;

public class ServerConfiguration {

    private static final String TAG = "ServerConfiguration";

    private static ServerConfiguration me = null;

    private static final String sHostURL = "http://api.videoapp.example";

    public static synchronized ServerConfiguration getInstance() {
        if (me == null) {
            me = new ServerConfiguration();
        }
        return me;
    }

    private ServerConfiguration() {

    }

    public static String getHostURL() {
        return System.getProperty("babytv.host", sHostURL);
    }
}
