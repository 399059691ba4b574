/*
 * Holds the server host and ports in mutable statics and joins them into HTTP URLs.
 */
package com.kdweibo.android.config;

/**
 * Where the app's server is. The host and port are set when the app is configured (a test or
 * the start command points them at the server it runs); requests build their URLs from here.
 */
public final class ServerConfig {
    /** Ends the id of an external friend: its person id plus this suffix. */
    public static final String PERSON_ID_SUFFIX = "_ext";

    /** The server's host name or address. */
    public static String ip;
    /** The server's HTTP port. */
    public static int port;
    /** The port of the server's IM long link (on the same host). */
    public static int imPort;

    private ServerConfig() {
    }

    /** The server's URL for a path such as {@code /person/get}. */
    public static String getServerUrl(String path) {
        // The fields are read at call time, so later changes to ip or port apply; path is appended
        // as given and must start with a slash.
        return "http://" + ip + ":" + port + path;
    }
}
