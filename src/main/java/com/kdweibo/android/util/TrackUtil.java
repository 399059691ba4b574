/*
 * Records usage events by writing each event name at info level through Logger; nothing else
 * receives them.
 */
package com.kdweibo.android.util;

import com.galvonex.log.Logger;

/**
 * Usage events: each is written to the log under the tag {@value #TAG}.
 */
public final class TrackUtil {
    private static final String TAG = "track";

    private TrackUtil() {
    }

    public static void trackEvent(String event) {
        Logger.i(TAG, event);
    }
}
