/*
 * The requestCode lets one listener tell several requests apart, with grants and denials reported
 * separately.
 */
package com.galvonex.permission;

import java.util.List;

/**
 * Result of a runtime-permission request: the granted and the denied permissions of it.
 */
public interface PermissionCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
