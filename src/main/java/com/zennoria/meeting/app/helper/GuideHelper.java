/*
 * Stores one boolean flag in a private SharedPreferences file; isGuideShown reads false until
 * markGuideShown has run.
 */
package com.zennoria.meeting.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.app.AppContext;

/**
 * Remembers, across meetings, that the rotate guide has been shown once.
 */
public final class GuideHelper {
    private static final String PREFS = "meeting_guide";
    private static final String KEY_ROTATE = "rotate_shown";

    private GuideHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isGuideShown() {
        return prefs().getBoolean(KEY_ROTATE, false);
    }

    public static void markGuideShown() {
        // apply writes to disk in the background but updates the in-memory value at once, so
        // isGuideShown returns true right after.
        prefs().edit().putBoolean(KEY_ROTATE, true).apply();
    }
}
