/*
 * Checks the overlay permission and, when it is missing, sends the user to this package's system
 * settings page. The host activity must forward its results to onActivityResult so that the stored
 * callback gets an answer.
 */
package com.galvonex.common.system.alert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.permission.PermissionCallback;

/**
 * The "draw over other apps" permission a floating window needs: held, the callback is told at
 * once; otherwise the system settings screen is opened and the callback is told on its result.
 */
public class SystemAlertHelper {
    static final int REQUEST_CODE = 0x0A1E;
    private PermissionCallback callback;
    private Context context;

    public void request(FragmentActivity activity, PermissionCallback callback) {
        if (Settings.canDrawOverlays(activity)) {
            // Answered at once, with no settings screen shown.
            callback.onResult(false, true);
            return;
        }
        this.callback = callback;
        // Keeps the application context so the permission can be checked again on return without
        // holding the activity.
        this.context = activity.getApplicationContext();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        PermissionCallback pending = callback;
        // Cleared before calling out, so a repeated result answers the callback only once.
        callback = null;
        pending.onResult(true, Settings.canDrawOverlays(context));
    }
}
