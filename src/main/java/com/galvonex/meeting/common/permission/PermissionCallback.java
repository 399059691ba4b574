/*
 * Callbacks PermissionHelper calls from onResume: granted at most once, denied on later resumes.
 */
package com.galvonex.meeting.common.permission;

/**
 * The outcome of {@link PermissionHelper}'s request.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
