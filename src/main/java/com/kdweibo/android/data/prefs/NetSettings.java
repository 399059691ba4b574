/*
 * Reads two network switches of the device from the private net_settings preferences file, fetched
 * through the application context on every call. Nothing here writes them.
 */
package com.kdweibo.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.app.AppContext;

/**
 * Network preferences of the device.
 */
public final class NetSettings {
    private static final String NAME = "net_settings";
    private static final String KEY_CUSTOM_PORT = "custom_port";
    private static final String KEY_LONG_LINK = "long_link";

    private NetSettings() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** True when the IM link uses the fixed custom ports instead of the profile's. */
    public static boolean isCustomPortEnabled() {
        return prefs().getBoolean(KEY_CUSTOM_PORT, false);
    }

    /** True when the IM long link is on. */
    public static boolean isLongLinkEnabled() {
        // Defaults to on when the key was never written, unlike the custom-port switch, which
        // defaults to off.
        return prefs().getBoolean(KEY_LONG_LINK, true);
    }
}
