/*
 * Thin static wrappers over android.util.Log, with a fixed default tag for the one-argument
 * methods and alias names for the same levels.
 */
package com.galvonex.log;

import android.util.Log;

/**
 * The app's log: every part writes through it to Android's log.
 */
public final class Logger {
    private static final String TAG = "yzj";

    private Logger() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so Log always gets a non-null
        // string.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * Unlike the other methods, this one passes the message to Log as given.
     */
    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** A line meant for the log file: written at info level. */
    public static void f(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * error selects error level; otherwise the line goes out at debug level through d.
     */
    public static void log(String tag, String msg, boolean error) {
        if (error) {
            Log.e(tag, String.valueOf(msg));
        } else {
            d(tag, msg);
        }
    }
}
