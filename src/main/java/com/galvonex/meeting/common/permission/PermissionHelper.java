/*
 * Two flags carried across resumes make the system dialog appear at most once per helper and the
 * granted callback fire at most once. The callback and permissions must be set before the first
 * onResume, and the activity calls onResume from its own onResume.
 */
package com.galvonex.meeting.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Gates a screen on runtime permissions, checked at each {@link #onResume}: all granted calls
 * {@code onPermissionGranted} once; otherwise the first resume asks for them (showing the tip),
 * and a later resume still lacking one calls {@code onPermissionDenied}.
 */
public class PermissionHelper {
    /**
     * Request code passed to requestPermissions; this class has no result handler and re-checks on
     * the next resume instead.
     */
    private static final int REQUEST_CODE = 0x4d45;

    private final Activity activity;
    private PermissionCallback callback;
    private String tip;
    /**
     * Empty by default, so onResume with no permissions set counts as all granted.
     */
    private String[] permissions = new String[0];
    private boolean requested;
    private boolean granted;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void onResume() {
        if (granted) {
            return;
        }
        boolean all = true;
        for (String permission : permissions) {
            // &= still checks every permission; one that is not granted makes all false.
            all &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            granted = true;
            callback.onPermissionGranted();
        } else if (!requested) {
            // Set before asking, so the resume that follows the system dialog takes the denied
            // branch if anything is still missing.
            requested = true;
            if (!TextUtils.isEmpty(tip)) {
                Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        } else {
            // Reached on every later resume while any permission is missing, so denied can fire
            // more than once.
            callback.onPermissionDenied();
        }
    }
}
