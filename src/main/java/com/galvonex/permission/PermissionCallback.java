/*
 * Single-method result interface; the nested SimpleCallback ignores every result, so a subclass
 * overrides onResult only where it needs to.
 */
package com.galvonex.permission;

/**
 * Result of a special-permission request (such as drawing over other apps).
 */
public interface PermissionCallback {

    /**
     * @param requestPermission whether the user was asked
     * @param isGranted         whether the permission is held now
     */
    void onResult(boolean requestPermission, boolean isGranted);

    /** A callback to extend where only some results matter. */
    class SimpleCallback implements PermissionCallback {
        /**
         * Empty body; both flags are ignored.
         */
        @Override
        public void onResult(boolean requestPermission, boolean isGranted) {
        }
    }
}
