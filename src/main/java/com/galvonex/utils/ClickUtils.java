/*
 * Installs a view click listener that drops taps arriving less than 500 ms after the last accepted
 * one.
 */
package com.galvonex.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click handling that ignores a second tap on the same view within {@link #INTERVAL_MS}.
 */
public final class ClickUtils {
    static final long INTERVAL_MS = 500;

    private ClickUtils() {
    }

    public interface OnClickListener {
        void onClick();
    }

    public static void setOnClickListener(View view, final OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starting at -500 lets the first tap through: elapsedRealtime is never negative, so
            // now - lastClick is at least 500.
            private long lastClick = -INTERVAL_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick >= INTERVAL_MS) {
                    lastClick = now;
                    listener.onClick();
                }
            }
        });
    }
}
