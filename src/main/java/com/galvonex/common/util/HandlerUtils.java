/*
 * One Handler bound to the main looper, created at class load; anything posted to it runs on the
 * main thread.
 */
package com.galvonex.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared handler of the main thread.
 */
public final class HandlerUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
