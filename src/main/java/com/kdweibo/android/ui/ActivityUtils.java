/*
 * Adjusts how an activity's window draws the status bar: it measures the bar's height, lets
 * content extend under it, and colours it with light or dark icons. The visibility changes OR
 * flags into the decor view's existing ones rather than replacing them, so the helpers can be
 * combined.
 */
package com.kdweibo.android.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Status-bar helpers of the app's screens.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Height of the system status bar in px, 0 when the system names none. */
    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own dimension resource by name. An id of 0 means the system does
        // not define it.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lays the screen's content out behind the status bar. */
    public static void setFullScreenBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Existing flags are kept. LAYOUT_STABLE keeps the content insets the same whether the bar
        // is shown or hidden.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Paints the status bar with the colour resource; darkIcons asks for dark icons on it
     * (Android 6 and later).
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int color, boolean darkIcons) {
        Window window = activity.getWindow();
        // A translucent status bar would override the colour, so that flag is cleared. The window
        // must draw system bar backgrounds for the colour to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int vis = decor.getSystemUiVisibility();
            // Only the light-status-bar flag is toggled; other flags, such as those from
            // setFullScreenBar, are kept.
            vis = darkIcons ? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(vis);
        }
    }
}
