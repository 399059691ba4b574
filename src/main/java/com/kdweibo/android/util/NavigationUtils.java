/*
 * Opens the login screen with an implicit intent limited to the app's own package, so any module
 * that declares the action can answer it.
 */
package com.kdweibo.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app's screens that other parts of the app reach by name.
 */
public final class NavigationUtils {
    /** The action of the login screen (the host declares the screen that answers it). */
    public static final String ACTION_LOGIN = "com.zennoria.meeting.app.action.LOGIN";

    private NavigationUtils() {
    }

    /** Opens the login screen when an activity answers it; extras (may be null) go with it. */
    public static void toLogin(Context context, Bundle extras) {
        // setPackage keeps the intent from matching activities of other apps.
        Intent intent = new Intent(ACTION_LOGIN).setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Without this check, an intent that no activity answers would throw
        // ActivityNotFoundException; here nothing happens instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
