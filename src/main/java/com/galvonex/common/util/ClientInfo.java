/*
 * Reads the app's launcher label through the package manager; AppContext must already be set.
 */
package com.galvonex.common.util;

import android.content.Context;

import com.galvonex.app.AppContext;

/**
 * What the app shows of itself, such as on a sign-in photo.
 */
public final class ClientInfo {

    private ClientInfo() {
    }

    /** The app's name as the system shows it. */
    public static String getDisplayLabel() {
        Context context = AppContext.get();
        // toString is needed because loadLabel returns a CharSequence.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
