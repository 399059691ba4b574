/*
 * Reads string resources through the application context from AppContext, so callers need no
 * Context. It also holds an unchecked generic cast and the device's ANDROID_ID lookup.
 */
package com.kdweibo.android.util;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.StringRes;

import com.galvonex.app.AppContext;

/**
 * Texts of the app's string resources (read with the application context) and small object helpers.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static String getString(@StringRes int res) {
        return AppContext.get().getString(res);
    }

    public static String formatString(@StringRes int res, Object... args) {
        // args fill the resource's format specifiers in order, e.g. "%1$s joined" with "Room A"
        // gives "Room A joined".
        return AppContext.get().getString(res, args);
    }

    /** Formats res with the texts of the string resources argRes as its arguments. */
    public static String formatWithStringRes(@StringRes int res, @StringRes int... argRes) {
        Context context = AppContext.get();
        // Each argument resource is resolved to its text first; a template "%1$s of %2$s" with two
        // ids gets both texts in that order.
        Object[] args = new Object[argRes.length];
        for (int i = 0; i < argRes.length; i++) {
            args[i] = context.getString(argRes[i]);
        }
        return context.getString(res, args);
    }

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException only where the caller uses
     * the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }

    public static String getAndroidId() {
        // On Android 8.0 and later, ANDROID_ID differs per app signing key and per user on the
        // same device.
        return Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
