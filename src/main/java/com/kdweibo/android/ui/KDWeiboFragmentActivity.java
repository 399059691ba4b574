/*
 * Base activity that routes runtime-permission results to per-request callbacks. requestPermission
 * stores the callback under its request code, and the result handler takes it out and splits the
 * permissions by their grant results. The newer callback replaces any older one stored under the
 * same code, so a code should not be reused while an earlier request with it is pending.
 */
package com.kdweibo.android.ui;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.galvonex.permission.PermissionCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. Runtime permissions asked through {@link #requestPermission} come
 * back to the callback given with them, split into the granted and the denied ones.
 */
public class KDWeiboFragmentActivity extends AppCompatActivity {
    /**
     * Keyed by request code, and an entry is removed once its result arrives.
     */
    private final SparseArray<PermissionCallbacks> permissionCallbacks = new SparseArray<>();

    public void requestPermission(int requestCode, PermissionCallbacks callbacks, String... permissions) {
        permissionCallbacks.put(requestCode, callbacks);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallbacks callbacks = permissionCallbacks.get(requestCode);
        if (callbacks == null) {
            return;
        }
        // The entry is removed before calling back, so each callback fires for one result only. A
        // callback may then request again with the same code.
        permissionCallbacks.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching grant result, as with a short or empty results
            // array, counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Each callback is skipped when its list is empty. A mixed result calls both, granted
        // first.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
