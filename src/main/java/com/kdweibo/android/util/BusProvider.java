/*
 * Creates one Bus when the class loads; every register, unregister and post must go through
 * getInstance to reach the same subscribers.
 */
package com.kdweibo.android.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's Otto event bus. Events may be posted from any thread and reach the subscribers on
 * the posting thread.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
