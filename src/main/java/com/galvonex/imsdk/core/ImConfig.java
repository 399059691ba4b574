/*
 * Static holder of process-wide switches; the private constructor blocks instances.
 */
package com.galvonex.imsdk.core;

/**
 * Global IM switches.
 */
public final class ImConfig {
    /** True keeps the profile's ports even when the custom ports (8093/8094) are on. */
    public static boolean portOverrideDisabled;

    private ImConfig() {
    }
}
