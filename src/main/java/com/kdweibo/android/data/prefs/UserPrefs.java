/*
 * Keeps the user's personal-workspace flag in the private user_prefs preferences file, reached
 * through the application context on each call.
 */
package com.kdweibo.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.app.AppContext;

/**
 * Preferences of the logged-in user.
 */
public final class UserPrefs {
    private static final String NAME = "user_prefs";
    private static final String KEY_PERSONAL_SPACE = "personal_space";

    private UserPrefs() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** True when the user is in a personal (non-company) workspace. */
    public static boolean isPersonalSpace() {
        return prefs().getBoolean(KEY_PERSONAL_SPACE, false);
    }

    public static void setPersonalSpace(boolean personalSpace) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following isPersonalSpace call already sees the new value.
        prefs().edit().putBoolean(KEY_PERSONAL_SPACE, personalSpace).apply();
    }
}
