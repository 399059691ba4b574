/*
 * Runs OaidFetcher.fetch on a new thread named oaid for each call and always answers through the
 * callback, even when the fetch throws.
 */
package com.galvonex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.log.Logger;

public final class OaidHelper {
    private OaidHelper() {
    }

    /** Fetches the OAID on a worker thread and answers on that thread. */
    public static void fetchOaid(final Context context, final OaidFetcher.Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = null;
                try {
                    oaid = OaidFetcher.fetch(context);
                } catch (RuntimeException e) {
                    Logger.w("OaidHelper", "OAID not available", e);
                }
                // success is false for a null or empty id; the callback runs on the oaid thread,
                // so UI work must be posted to the main thread.
                callback.onOaidResult(!TextUtils.isEmpty(oaid), oaid);
            }
        }, "oaid").start();
    }
}
