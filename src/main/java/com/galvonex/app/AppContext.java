/*
 * Process-wide holder of the application context, read by helpers that have no context of their
 * own.
 */
package com.galvonex.app;

import android.content.Context;

/**
 * The application context of the process, set once by the Application when it starts.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static Context get() {
        // Null until set has run.
        return context;
    }

    public static void set(Context appContext) {
        // Keeps the application context even when an activity is passed, so no activity is held.
        context = appContext.getApplicationContext();
    }
}
