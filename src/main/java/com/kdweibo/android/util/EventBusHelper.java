/*
 * Forwards events to greenrobot's default EventBus instance, which delivers them to subscribers
 * registered on that same instance.
 */
package com.kdweibo.android.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts to the app's EventBus (greenrobot's default bus).
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
