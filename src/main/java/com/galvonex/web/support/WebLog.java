/*
 * Writes web-client messages to Logger at info level under the tag web.
 */
package com.galvonex.web.support;

import com.galvonex.log.Logger;

/**
 * The web pages' log: page loads, cache answers and errors of the web client.
 */
public final class WebLog {
    private static final String TAG = "web";

    private WebLog() {
    }

    public static void write(String msg) {
        Logger.i(TAG, msg);
    }
}
