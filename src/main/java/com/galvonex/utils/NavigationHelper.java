/*
 * Hides an activity's navigation bar through the decor view's system UI flags.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides the navigation bar of an activity (immersive: a swipe shows it for a moment).
 */
public class NavigationHelper {
    private final Activity activity;

    public NavigationHelper(Activity activity) {
        this.activity = activity;
    }

    public void hide() {
        // IMMERSIVE_STICKY makes a swipe show the bar only transiently; LAYOUT_HIDE_NAVIGATION
        // lays content out as if the bar were hidden.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
